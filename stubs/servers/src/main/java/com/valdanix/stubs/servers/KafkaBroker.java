/* Stand-in: a single-node KRaft Kafka broker for local runs and tests, not part of the program. */
package com.valdanix.stubs.servers;

import org.springframework.kafka.test.EmbeddedKafkaKraftBroker;

/**
 * Starts a real Kafka broker (spring-kafka-test's embedded KRaft broker) on 127.0.0.1.
 * Port: system property {@code kafka.port}, default 9092.
 */
public final class KafkaBroker {

    private KafkaBroker() {
    }

    /** Starts the broker on the given port (0 = any free port); see getBrokersAsString() for the address. */
    public static EmbeddedKafkaKraftBroker start(int port) {
        EmbeddedKafkaKraftBroker broker = new EmbeddedKafkaKraftBroker(1, 1);
        // The broker ignores its port argument; the listener names are the ones its
        // listener.security.protocol.map knows (EXTERNAL:PLAINTEXT,CONTROLLER:PLAINTEXT).
        broker.brokerProperty("listeners", "EXTERNAL://127.0.0.1:" + port + ",CONTROLLER://127.0.0.1:0");
        broker.brokerProperty("auto.create.topics.enable", "true");
        broker.afterPropertiesSet();
        return broker;
    }

    public static int portFromProperties() {
        return Integer.getInteger("kafka.port", 9092);
    }

    public static void main(String[] args) throws InterruptedException {
        EmbeddedKafkaKraftBroker broker = start(portFromProperties());
        System.out.println("Kafka stand-in ready on " + broker.getBrokersAsString());
        Thread.currentThread().join();
    }
}
