/* Stand-in for the maker's library, written from this project's callers; not the original. */
package com.valdanix.util.kafka.consumer;

import com.valdanix.util.kafka.IConsumer;
import com.valdanix.util.kafka.msg.IKafkaMsgListener;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Pattern;

import org.apache.kafka.clients.consumer.ConsumerRecords;
import org.apache.kafka.clients.consumer.KafkaConsumer;
import org.apache.kafka.common.errors.WakeupException;
import org.apache.kafka.common.serialization.StringDeserializer;

/**
 * One Kafka consumer thread per subscription, polling while the consumer is started and
 * committing each batch that the listener confirms.
 */
public class SimpleConsumer implements IConsumer {

    private static final Duration POLL_TIMEOUT = Duration.ofMillis(500);

    private final IConsumerConfig config;
    private final List<KafkaConsumer<String, String>> consumers = new CopyOnWriteArrayList<>();
    private final List<Thread> threads = new CopyOnWriteArrayList<>();
    private volatile boolean running;

    public SimpleConsumer(IConsumerConfig config) {
        this.config = config;
    }

    @Override
    public void start() {
        running = true;
    }

    @Override
    public void subscribe(Pattern topicPattern, IKafkaMsgListener listener) {
        KafkaConsumer<String, String> consumer = new KafkaConsumer<>(config, new StringDeserializer(), new StringDeserializer());
        consumers.add(consumer);
        Thread thread = new Thread(() -> poll(consumer, topicPattern, listener), "kafka-" + topicPattern);
        thread.setDaemon(true);
        threads.add(thread);
        thread.start();
    }

    private void poll(KafkaConsumer<String, String> consumer, Pattern topicPattern, IKafkaMsgListener listener) {
        try (consumer) {
            consumer.subscribe(topicPattern);
            while (running) {
                ConsumerRecords<String, String> records = consumer.poll(POLL_TIMEOUT);
                if (!records.isEmpty() && listener.onProcessAndConfirm(records)) {
                    consumer.commitSync();
                }
            }
        } catch (WakeupException e) {
            // stop() ends the poll
        } catch (Exception e) {
            listener.onFaild(e);
        }
    }

    @Override
    public void stop() throws InterruptedException {
        running = false;
        consumers.forEach(KafkaConsumer::wakeup);
        for (Thread thread : threads) {
            thread.join(POLL_TIMEOUT.toMillis() * 4);
        }
    }
}
