/*
 * Kafka re-consumption consumer that hands each record to the injected IMsgHandler and logs any
 * exception the handler throws.
 */
package com.valdanix.rss.consumer;

import com.valdanix.device.data.reconsume.config.KafkaReConsumeProperties;
import com.valdanix.device.data.reconsume.consumer.AbstractDataConsumer;
import com.valdanix.rss.handler.IMsgHandler;

import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class DataReConsumer extends AbstractDataConsumer {

    private static final Logger logger = LoggerFactory.getLogger(DataReConsumer.class);

    public DataReConsumer(KafkaReConsumeProperties reConsumeProperties) {
        super(reConsumeProperties);
    }

    /**
     * This field is injected only after the constructor returns, so it stays null until Spring
     * wires the instance.
     */
    @Autowired
    private IMsgHandler handler;

    /**
     * 处理实现类
     *
     * @param record 消息
     */
    @Override
    public void handleMessage(ConsumerRecord<String, String> record) {
        // Catching Exception here means handler failures never reach the base consumer.
        try {
            handler.handleMessage(record);
        } catch (Exception e) {
            // Passing e as the final argument makes SLF4J also print the stack trace.
            logger.error("handleMessage - exception:{}", e.toString(), e);
        }
    }
}
