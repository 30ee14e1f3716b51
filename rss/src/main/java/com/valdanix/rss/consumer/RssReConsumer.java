/*
 * Re-consumes device data by passing a topic pattern and a handler to AbstractSimpleReConsumer,
 * and it supplies the running flag that base class works with.
 */
package com.valdanix.rss.consumer;

import com.valdanix.device.data.reconsume.consumer.AbstractSimpleReConsumer;
import com.valdanix.device.data.reconsume.consumer.IHandler;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Pattern;

import org.springframework.boot.autoconfigure.kafka.KafkaProperties;

/**
 * 设备数据重新消费者，共用一个运行状态标记
 *
 */
public class RssReConsumer extends AbstractSimpleReConsumer {

    /**
     * The flag is static and starts false, so every RssReConsumer instance reads and changes this
     * same object.
     */
    private static final AtomicBoolean RUNNING = new AtomicBoolean(false);

    public RssReConsumer(KafkaProperties consumerProperties, Pattern pattern, IHandler handler) {
        super(consumerProperties, pattern, handler);
    }

    /**
     * Returns the shared static flag, not a flag that belongs to one instance.
     */
    protected AtomicBoolean isRunning() {
        return RUNNING;
    }
}
