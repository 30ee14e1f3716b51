/* Stand-in for the maker's library, written from this project's callers; not the original. */
package com.valdanix.device.data.reconsume.consumer;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.apache.kafka.clients.consumer.ConsumerConfig;
import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.apache.kafka.clients.consumer.KafkaConsumer;
import org.apache.kafka.clients.consumer.OffsetAndTimestamp;
import org.apache.kafka.common.TopicPartition;
import org.apache.kafka.common.serialization.StringDeserializer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reads topics again from a point in time up to their ends as seen when the run starts. It assigns
 * the partitions itself, in no consumer group, and commits nothing, so no group's offsets move.
 */
public abstract class AbstractReConsumer {
    private static final Logger logger = LoggerFactory.getLogger(AbstractReConsumer.class);

    /**
     * Set while a run goes on; whoever shares the flag shares one run at a time.
     */
    protected abstract AtomicBoolean isRunning();

    protected abstract Map<String, Object> getConsumerConfig();

    protected abstract Pattern getTopicPattern();

    protected abstract void handle(ConsumerRecord<String, String> record) throws Exception;

    /**
     * Claims the running flag; false when a run already holds it.
     */
    public boolean tryStart() {
        return isRunning().compareAndSet(false, true);
    }

    public boolean running() {
        return isRunning().get();
    }

    /**
     * Ends the run at its next poll.
     */
    public void stop() {
        isRunning().set(false);
    }

    /**
     * Runs in the calling thread, after tryStart, and clears the flag when done.
     */
    public void consume(long startTime) {
        Map<String, Object> config = new HashMap<>(getConsumerConfig());
        config.remove(ConsumerConfig.GROUP_ID_CONFIG);
        config.put(ConsumerConfig.ENABLE_AUTO_COMMIT_CONFIG, false);
        int count = 0;
        try (KafkaConsumer<String, String> consumer = new KafkaConsumer<>(config, new StringDeserializer(), new StringDeserializer())) {
            List<TopicPartition> partitions = consumer.listTopics().values().stream()
                    .flatMap(List::stream)
                    .filter(info -> getTopicPattern().matcher(info.topic()).matches())
                    .map(info -> new TopicPartition(info.topic(), info.partition()))
                    .collect(Collectors.toList());
            Map<TopicPartition, Long> ends = consumer.endOffsets(partitions);
            Map<TopicPartition, OffsetAndTimestamp> starts = consumer.offsetsForTimes(
                    partitions.stream().collect(Collectors.toMap(tp -> tp, tp -> startTime)));
            Map<TopicPartition, Long> open = new HashMap<>();
            starts.forEach((tp, start) -> {
                if (start != null && start.offset() < ends.get(tp)) {
                    open.put(tp, start.offset());
                }
            });
            consumer.assign(open.keySet());
            open.forEach(consumer::seek);
            logger.info("re-consume from {} on {}", startTime, open.keySet());
            while (running() && !open.isEmpty()) {
                for (ConsumerRecord<String, String> record : consumer.poll(Duration.ofMillis(500))) {
                    TopicPartition tp = new TopicPartition(record.topic(), record.partition());
                    if (record.offset() < ends.get(tp)) {
                        handleQuietly(record);
                        count++;
                    }
                }
                Set<TopicPartition> done = open.keySet().stream()
                        .filter(tp -> consumer.position(tp) >= ends.get(tp))
                        .collect(Collectors.toSet());
                consumer.pause(done);
                open.keySet().removeAll(done);
            }
        } catch (Exception e) {
            logger.error(e.toString(), e);
        } finally {
            isRunning().set(false);
            logger.info("re-consume ended, {} records", count);
        }
    }

    private void handleQuietly(ConsumerRecord<String, String> record) {
        try {
            handle(record);
        } catch (Exception e) {
            logger.error("re-consume {}-{}-{}: {}", record.topic(), record.partition(), record.offset(), e.toString(), e);
        }
    }
}
