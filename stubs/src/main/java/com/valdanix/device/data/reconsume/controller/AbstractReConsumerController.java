/* Stand-in for the maker's library, written from this project's callers; not the original. */
package com.valdanix.device.data.reconsume.controller;

import com.valdanix.device.data.reconsume.consumer.AbstractReConsumer;
import com.valdanix.dto.Result;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.autoconfigure.kafka.KafkaProperties;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * Routes that start, stop and show a re-consume: start?startTime=epochMillis, stop, status.
 */
public abstract class AbstractReConsumerController {
    private static final Logger logger = LoggerFactory.getLogger(AbstractReConsumerController.class);

    private volatile AbstractReConsumer current;

    protected abstract AbstractReConsumer getConsumer();

    protected abstract KafkaProperties getConsumerProperties();

    protected abstract String getThreadName();

    @RequestMapping("start")
    public synchronized Result<?> start(@RequestParam long startTime) {
        AbstractReConsumer consumer = getConsumer();
        if (!consumer.tryStart()) {
            return Result.newFaild("a re-consume is already running");
        }
        logger.info("start re-consume from {} on {}", startTime, getConsumerProperties().getBootstrapServers());
        current = consumer;
        new Thread(() -> consumer.consume(startTime), getThreadName()).start();
        return Result.newSuccess();
    }

    @RequestMapping("stop")
    public Result<?> stop() {
        AbstractReConsumer consumer = current;
        if (consumer != null) {
            consumer.stop();
        }
        return Result.newSuccess();
    }

    @RequestMapping("status")
    public Result<Boolean> status() {
        AbstractReConsumer consumer = current;
        return Result.newSuccess(consumer != null && consumer.running());
    }
}
