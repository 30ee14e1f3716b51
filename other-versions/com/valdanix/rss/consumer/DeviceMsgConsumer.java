/*
 * Listens on topics matching the given pattern and feeds every record of each polled batch, topic
 * and JSON value, to the shared Kafka message handler, then logs the batch and the time it took.
 */
package com.valdanix.rss.consumer;

import java.util.regex.Pattern;

import org.apache.kafka.clients.consumer.ConsumerRecords;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.kafka.KafkaProperties;

public class DeviceMsgConsumer extends AbstractKafkaListener {

    private static final Logger logger = LoggerFactory.getLogger(DeviceMsgConsumer.class);

    @Autowired
    private RssKafkaMsgHandler handler;

    public DeviceMsgConsumer(KafkaProperties kafkaProperties,
                             Pattern topicPattern) {
        super(kafkaProperties, topicPattern);
        // Subscription begins as soon as the object is constructed; a start failure is logged
        // rather than thrown, so construction still succeeds.
        try {
            start();
        } catch (Exception e) {
            logger.error("DeviceMsgConsumer start is error!!");
            logger.error(e.toString(), e);
        }
    }

    @Override
    protected boolean handleMessage(
            ConsumerRecords<String, String> records) {
        long startTime = System.currentTimeMillis();
        records.forEach(record -> handler.handleMessage(record.topic(), record.value()));
        logger.info("the Method[handleMessage] receive parameter is [msg[{}]]", records);
        logger.info("the Method[handleMessage] is cost[{}] ", (System.currentTimeMillis() - startTime));
        // Reports every batch that completes as handled.
        return true;
    }
}
