/*
 * Consumes device data records from the topics that match the given pattern. Each record is passed
 * to the injected IMsgHandler. Topic, partition, offset, key and value are logged before the call,
 * and the elapsed time is logged after it.
 */
package com.valdanix.rss.consumer;

import com.valdanix.rss.handler.IMsgHandler;

import java.util.regex.Pattern;

import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.apache.kafka.clients.consumer.ConsumerRecords;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.kafka.KafkaProperties;

/**
 * 设备数据明细消费者
 */
public class DeviceMsgConsumer extends AbstractKafkaListener {
    private static final Logger logger = LoggerFactory.getLogger(DeviceMsgConsumer.class);

    @Autowired
    private IMsgHandler handler;

    public DeviceMsgConsumer(KafkaProperties kafkaProperties, Pattern topicPattern) {
        super(kafkaProperties, topicPattern);
        try {
            // Construction alone starts consumption, and a failure to start is only logged, so the
            // object can exist without consuming anything.
            this.start();
        } catch (Exception e) {
            logger.error(e.toString(), e);
        }
    }

    @Override
    protected boolean handleMessage(ConsumerRecords<String, String> records) {
        // Each record has its own try, so an exception on one record is logged and the rest of
        // the batch is still handled.
        for (ConsumerRecord<String, String> cr : records) {
            try {
                long time = System.currentTimeMillis();

                logger.debug("handleMessage - {}-{}-{}, key:{}, value:{}",
                        cr.topic(),
                        cr.partition(),
                        cr.offset(),
                        cr.key(),
                        cr.value()
                );

                handler.handleMessage(cr);

                logger.info("handleMessage - end cost:{}. {}-{}-{}, key:{}, value:{}",
                        System.currentTimeMillis() - time,
                        cr.topic(),
                        cr.partition(),
                        cr.offset(),
                        cr.key(),
                        cr.value()
                );
            } catch (Exception e) {
                logger.error("handleMessage - exception:{}", e.toString(), e);
            }
        }

        // The batch is confirmed even when some records threw, so a failed record is not handed
        // back by this method.
        return true;
    }
}
