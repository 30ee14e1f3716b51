package com.valdanix.rss.handler;

import org.apache.kafka.clients.consumer.ConsumerRecord;

/**
 * Receives each consumed Kafka record, with String key and value, for handling.
 */
public interface IMsgHandler {
    void handleMessage(ConsumerRecord<String, String> cr);
}
