/* Stand-in for the maker's library, written from this project's callers; not the original. */
package com.valdanix.device.data.reconsume.consumer;

import com.valdanix.device.data.reconsume.config.KafkaReConsumeProperties;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Pattern;

import org.apache.kafka.clients.consumer.ConsumerConfig;
import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.boot.context.event.ApplicationReadyEvent;
import org.springframework.context.ApplicationListener;

/**
 * Reads the configured topics again from the configured time, once, when the application is
 * ready.
 */
public abstract class AbstractDataConsumer extends AbstractReConsumer
        implements ApplicationListener<ApplicationReadyEvent>, DisposableBean {

    private final KafkaReConsumeProperties properties;
    private final AtomicBoolean running = new AtomicBoolean(false);

    protected AbstractDataConsumer(KafkaReConsumeProperties properties) {
        this.properties = properties;
    }

    public abstract void handleMessage(ConsumerRecord<String, String> record);

    @Override
    public void onApplicationEvent(ApplicationReadyEvent event) {
        if (tryStart()) {
            new Thread(() -> consume(properties.getStartTime()), "dataReConsumer").start();
        }
    }

    @Override
    public void destroy() {
        stop();
    }

    @Override
    protected AtomicBoolean isRunning() {
        return running;
    }

    @Override
    protected Map<String, Object> getConsumerConfig() {
        return Map.of(ConsumerConfig.BOOTSTRAP_SERVERS_CONFIG, properties.getBootstrapServers());
    }

    @Override
    protected Pattern getTopicPattern() {
        return Pattern.compile(properties.getTopics());
    }

    @Override
    protected void handle(ConsumerRecord<String, String> record) {
        handleMessage(record);
    }
}
