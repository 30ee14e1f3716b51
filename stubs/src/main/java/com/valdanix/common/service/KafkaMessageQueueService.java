/* Stand-in for the maker's library, written from this project's callers; not the original. */
package com.valdanix.common.service;

import com.alibaba.fastjson.JSON;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.kafka.clients.consumer.ConsumerConfig;
import org.apache.kafka.clients.consumer.ConsumerRecords;
import org.apache.kafka.clients.consumer.KafkaConsumer;
import org.apache.kafka.common.serialization.StringDeserializer;

/**
 * Bean "kafkaMQS": a Kafka topic per queue, read one message at a time by the consumer group
 * "MQS", each message committed once taken.
 */
public class KafkaMessageQueueService implements IMessageQueueService, AutoCloseable {

    private static final String GROUP_ID = "MQS";

    private final Map<String, Object> config;

    private final Map<String, KafkaConsumer<String, String>> consumers = new HashMap<>();

    public KafkaMessageQueueService(Map<String, Object> consumerConfig) {
        this.config = new HashMap<>(consumerConfig);
        config.put(ConsumerConfig.GROUP_ID_CONFIG, GROUP_ID);
        config.put(ConsumerConfig.ENABLE_AUTO_COMMIT_CONFIG, false);
        config.put(ConsumerConfig.MAX_POLL_RECORDS_CONFIG, 1);
    }

    @Override
    public synchronized <T> T receiveMessage(String queueName, Class<T> clazz) {
        KafkaConsumer<String, String> consumer = consumers.computeIfAbsent(queueName, queue -> {
            KafkaConsumer<String, String> created = new KafkaConsumer<>(config, new StringDeserializer(), new StringDeserializer());
            created.subscribe(List.of(queue));
            return created;
        });
        ConsumerRecords<String, String> records = consumer.poll(Duration.ofSeconds(1));
        if (records.isEmpty()) {
            return null;
        }
        consumer.commitSync();
        return JSON.parseObject(records.iterator().next().value(), clazz);
    }

    @Override
    public synchronized void close() {
        consumers.values().forEach(KafkaConsumer::close);
        consumers.clear();
    }
}
