/* Stand-in for the maker's library, written from this project's callers; not the original. */
package com.valdanix.common.service;

import com.valdanix.util.kafka.IProducer;
import com.valdanix.util.kafka.consumer.SimpleConsumer;
import com.valdanix.util.kafka.consumer.SimpleConsumerConfig;
import com.valdanix.util.kafka.msg.IKafkaMsgListener;
import com.valdanix.util.kafka.msg.KafkaMsg;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * Bean "kafkaSPS": publishes JSON records on Kafka topics, and runs one consumer per subscription
 * in the given group.
 */
public class KafkaSubscribePublishService implements ISubscribePublishService, AutoCloseable {

    private final IProducer producer;

    private final Map<String, Object> consumerConfig;

    private final List<SimpleConsumer> consumers = new CopyOnWriteArrayList<>();

    public KafkaSubscribePublishService(IProducer producer, Map<String, Object> consumerConfig) {
        this.producer = producer;
        this.consumerConfig = consumerConfig;
    }

    @Override
    public void publishMessage(String topic, Object msg) {
        publishMessage(topic, null, msg);
    }

    @Override
    public void publishMessage(String topic, String key, Object msg) {
        try {
            producer.send(KafkaMsg.buildMsg(topic, key, msg));
        } catch (Exception e) {
            throw new IllegalStateException("publish to " + topic + " failed", e);
        }
    }

    @Override
    public void subscribeMessage(String groupId, IKafkaMsgListener listener, List<String> topics) {
        SimpleConsumerConfig config = new SimpleConsumerConfig(null, null, groupId);
        consumerConfig.forEach(config::putIfAbsent);
        SimpleConsumer consumer = new SimpleConsumer(config);
        consumer.start();
        consumer.subscribe(Pattern.compile(topics.stream().map(Pattern::quote).collect(Collectors.joining("|"))), listener);
        consumers.add(consumer);
    }

    @Override
    public void close() throws Exception {
        for (SimpleConsumer consumer : consumers) {
            consumer.stop();
        }
        producer.close();
    }
}
