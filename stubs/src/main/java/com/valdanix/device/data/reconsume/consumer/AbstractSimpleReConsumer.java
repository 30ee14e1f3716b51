/* Stand-in for the maker's library, written from this project's callers; not the original. */
package com.valdanix.device.data.reconsume.consumer;

import java.util.Map;
import java.util.regex.Pattern;

import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.springframework.boot.autoconfigure.kafka.KafkaProperties;

/**
 * A re-consumer on the servers of Boot's Kafka settings, handing each record to a handler.
 */
public abstract class AbstractSimpleReConsumer extends AbstractReConsumer {

    private final KafkaProperties consumerProperties;
    private final Pattern pattern;
    private final IHandler handler;

    protected AbstractSimpleReConsumer(KafkaProperties consumerProperties, Pattern pattern, IHandler handler) {
        this.consumerProperties = consumerProperties;
        this.pattern = pattern;
        this.handler = handler;
    }

    @Override
    protected Map<String, Object> getConsumerConfig() {
        return consumerProperties.buildConsumerProperties(null);
    }

    @Override
    protected Pattern getTopicPattern() {
        return pattern;
    }

    @Override
    protected void handle(ConsumerRecord<String, String> record) throws Exception {
        handler.handle(record);
    }
}
