package com.valdanix.rss;

import com.alibaba.fastjson.JSON;
import com.valdanix.das.msg.AbstractMsg;
import com.valdanix.das.msg.DasConnectionMsg;
import com.valdanix.das.msg.IMsg;
import com.valdanix.das.pojo.CacheMsgWrap;
import com.valdanix.dms.KkDmsTopics;
import com.valdanix.rss.deploy.RssApplication;
import com.valdanix.stubs.servers.DmsServer;
import com.valdanix.stubs.servers.KafkaBroker;
import com.valdanix.stubs.servers.MongoStandIn;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.apache.kafka.clients.consumer.ConsumerConfig;
import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.apache.kafka.clients.consumer.KafkaConsumer;
import org.apache.kafka.clients.producer.KafkaProducer;
import org.apache.kafka.clients.producer.ProducerRecord;
import org.apache.kafka.common.TopicPartition;
import org.apache.kafka.common.serialization.StringDeserializer;
import org.apache.kafka.common.serialization.StringSerializer;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.kafka.test.EmbeddedKafkaKraftBroker;
import org.springframework.test.annotation.DirtiesContext;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;

/**
 * Runs the program against one Kafka broker, one in-memory MongoDB and one DMS stand-in per test
 * JVM, and Redis on localhost:6379. Each test class gets its own context, closed after it, so no
 * two contexts share the consumer groups.
 */
@SpringBootTest(classes = RssApplication.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
@DirtiesContext
public abstract class RssTestSupport {

    /** A device data topic that rss.consumer.topics matches. */
    protected static final String IN = "device.msg.test";

    protected static final Duration TIMEOUT = Duration.ofSeconds(30);

    /** Letters and digits that keep this run's devices, tenants and types apart from earlier runs. */
    protected static final String RUN = Long.toString(ThreadLocalRandom.current().nextLong(1L << 40, 1L << 41), 36).toUpperCase();

    protected static final EmbeddedKafkaKraftBroker KAFKA = KafkaBroker.start(0);

    private static final int DMS_PORT;

    static {
        try {
            DMS_PORT = DmsServer.port(DmsServer.start(0));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static final KafkaProducer<String, String> PRODUCER = new KafkaProducer<>(
            Map.of("bootstrap.servers", KAFKA.getBrokersAsString()), new StringSerializer(), new StringSerializer());

    private static final AtomicInteger COUNT = new AtomicInteger();

    /** The servers of this JVM, and any free ports, as program settings. */
    protected static Map<String, Object> serverProperties() {
        return Map.of("spring.kafka.bootstrap-servers", KAFKA.getBrokersAsString(),
                "rss.kafka.bootstrap-servers", KAFKA.getBrokersAsString(),
                "spring.data.mongodb.uri", MongoStandIn.startForTests().getConnectionString() + "/rss",
                "dms.url", "http://127.0.0.1:" + DMS_PORT,
                "rss.dubbo.port", -1,
                "server.port", 0);
    }

    @DynamicPropertySource
    static void servers(DynamicPropertyRegistry registry) {
        serverProperties().forEach((name, value) -> registry.add(name, () -> value));
    }

    /** A name no other test of any run uses: letters and digits. */
    protected static String unique(String prefix) {
        return prefix + RUN + "X" + COUNT.incrementAndGet();
    }

    protected static <T extends AbstractMsg> T msg(T msg, String type, String id, String code) {
        msg.setSourceDeviceType(type);
        msg.setSourceDeviceId(id);
        msg.setMsgCode(code);
        return msg;
    }

    protected static String wrap(IMsg msg) {
        return JSON.toJSONString(new CacheMsgWrap(msg));
    }

    protected static void send(String topic, String key, String value) {
        try {
            PRODUCER.send(new ProducerRecord<>(topic, key, value)).get();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Sends the values in one record batch, so that the program polls them together. */
    protected static void sendBatch(String topic, String key, String... values) {
        try (KafkaProducer<String, String> producer = new KafkaProducer<>(Map.of("bootstrap.servers",
                KAFKA.getBrokersAsString(), "linger.ms", 60000), new StringSerializer(), new StringSerializer())) {
            for (String value : values) {
                producer.send(new ProducerRecord<>(topic, key, value));
            }
            producer.flush();
        }
    }

    /** Every record the topic holds now; none when it does not exist. */
    protected static List<ConsumerRecord<String, String>> records(String topic) {
        try (KafkaConsumer<String, String> consumer = new KafkaConsumer<>(Map.of(
                "bootstrap.servers", KAFKA.getBrokersAsString(),
                ConsumerConfig.ALLOW_AUTO_CREATE_TOPICS_CONFIG, false), new StringDeserializer(), new StringDeserializer())) {
            List<TopicPartition> partitions = consumer.partitionsFor(topic).stream()
                    .map(info -> new TopicPartition(topic, info.partition())).collect(Collectors.toList());
            consumer.assign(partitions);
            consumer.seekToBeginning(partitions);
            Map<TopicPartition, Long> ends = consumer.endOffsets(partitions);
            List<ConsumerRecord<String, String>> all = new ArrayList<>();
            while (partitions.stream().anyMatch(tp -> consumer.position(tp) < ends.get(tp))) {
                consumer.poll(Duration.ofMillis(200)).forEach(all::add);
            }
            return all;
        }
    }

    /** The records of the topic with this key, once one of them matches. */
    protected static List<ConsumerRecord<String, String>> await(String topic, String key, Predicate<String> value) {
        awaitTrue("nothing on " + topic + " with key " + key,
                () -> keyed(topic, key).stream().anyMatch(r -> value.test(r.value())));
        return keyed(topic, key);
    }

    private static List<ConsumerRecord<String, String>> keyed(String topic, String key) {
        return records(topic).stream().filter(r -> Objects.equals(key, r.key())).collect(Collectors.toList());
    }

    /** Polls the condition until it holds; fails with the message after TIMEOUT. */
    protected static void awaitTrue(String failure, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + TIMEOUT.toMillis();
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError(failure);
            }
            pause(200);
        }
    }

    /**
     * Sends a DAS node connection, which every processor republishes, after what was sent to IN
     * before, and waits for it: what came before it is then handled.
     */
    protected static void flush() {
        DasConnectionMsg marker = new DasConnectionMsg();
        marker.setDasNodeId(unique("N"));
        send(IN, marker.getDasNodeId(), wrap(marker));
        await(KkDmsTopics.getTopicWhenPublish("das", marker.getDasNodeId()), marker.getDasNodeId(), value -> true);
    }

    /** The keys of the records on the topic. */
    protected static List<String> keys(String topic) {
        return records(topic).stream().map(ConsumerRecord::key).collect(Collectors.toList());
    }

    protected static IMsg unwrap(ConsumerRecord<String, String> record) {
        return JSON.parseObject(record.value(), CacheMsgWrap.class).getMsg();
    }

    protected static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
