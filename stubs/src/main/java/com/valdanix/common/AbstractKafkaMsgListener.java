/* Stand-in for the maker's library, written from this project's callers; not the original. */
package com.valdanix.common;

import com.valdanix.util.kafka.msg.IKafkaMsgListener;

import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.apache.kafka.clients.consumer.ConsumerRecords;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A listener for ISubscribePublishService.subscribeMessage: hands each record's topic and value to
 * handleMessage, and confirms the batch.
 */
public abstract class AbstractKafkaMsgListener implements IKafkaMsgListener {
    private static final Logger logger = LoggerFactory.getLogger(AbstractKafkaMsgListener.class);

    protected abstract void handleMessage(String topic, String msg);

    @Override
    public boolean onProcessAndConfirm(ConsumerRecords<String, String> records) {
        for (ConsumerRecord<String, String> record : records) {
            handleMessage(record.topic(), record.value());
        }
        return true;
    }

    @Override
    public void onFaild(Throwable throwable) {
        logger.error(throwable.toString(), throwable);
    }
}
