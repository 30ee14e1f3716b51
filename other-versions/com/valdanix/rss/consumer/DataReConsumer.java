/*
 * Handles records redelivered by the reconsume base consumer one at a time. It passes each
 * record's topic and JSON value to the shared Kafka message handler and logs the record and the
 * time taken in milliseconds.
 */
package com.valdanix.rss.consumer;

import com.valdanix.device.data.reconsume.config.KafkaReConsumeProperties;
import com.valdanix.device.data.reconsume.consumer.AbstractDataConsumer;

import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class DataReConsumer extends AbstractDataConsumer {
    private static final Logger logger = LoggerFactory.getLogger(DataReConsumer.class);
    @Autowired
    private RssKafkaMsgHandler handler;

    public DataReConsumer(KafkaReConsumeProperties reConsumeProperties) {
        super(reConsumeProperties);
    }

    @Override
    public void handleMessage(ConsumerRecord<String, String> record) {
        logger.info("the Method[handleMessage] receive parameter is [msg[{}]]", record);
        long startTime = System.currentTimeMillis();
        // Exceptions from the handler are not caught here and propagate to the base consumer.
        handler.handleMessage(record.topic(), record.value());
        logger.info("the Method[handleMessage] is cost[{}] ", (System.currentTimeMillis() - startTime));
    }
}
