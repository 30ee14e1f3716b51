/*
 * Plugs the rss module's Kafka settings and message handler into the shared re-consume controller
 * base. The base class calls getConsumer, getConsumerProperties and getThreadName. getConsumer
 * builds an RssReConsumer from the rss Kafka properties, a topic pattern taken from
 * RssConsumerProperties, and a callback that passes each record to the injected IMsgHandler bean.
 * Re-consumed records therefore take the same handling path as any other record given to that
 * handler.
 */
package com.valdanix.rss.controller;

import com.valdanix.device.data.reconsume.consumer.AbstractReConsumer;
import com.valdanix.device.data.reconsume.controller.AbstractReConsumerController;
import com.valdanix.rss.config.RssConsumerProperties;
import com.valdanix.rss.config.RssKafkaProperties;
import com.valdanix.rss.consumer.RssReConsumer;
import com.valdanix.rss.handler.IMsgHandler;

import java.util.regex.Pattern;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.kafka.KafkaProperties;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("rss/reconsume")
public class RssReConsumerController extends AbstractReConsumerController {

    @Autowired
    private RssKafkaProperties kafkaProperties;

    @Autowired
    private RssConsumerProperties consumerProperties;

    @Autowired
    private IMsgHandler handler;

    @Override
    protected AbstractReConsumer getConsumer() {
        // Each call builds a new consumer and compiles the topics property as a regular
        // expression, so an invalid pattern fails here with a PatternSyntaxException.
        return new RssReConsumer(
                getConsumerProperties(),
                Pattern.compile(consumerProperties.getTopics()),
                record -> {
                    handler.handleMessage(record);
                });

    }

    @Override
    protected KafkaProperties getConsumerProperties() {
        return kafkaProperties.getKafka();
    }

    @Override
    protected String getThreadName() {
        return "rssReConsumer";
    }
}
