/* Stand-in for the maker's library, written from this project's callers; not the original. */
package com.valdanix.util.kafka.producer;

import com.valdanix.util.kafka.IProducer;
import com.valdanix.util.kafka.msg.KafkaMsg;

import java.util.Map;

import org.apache.kafka.clients.producer.KafkaProducer;
import org.apache.kafka.clients.producer.ProducerRecord;
import org.apache.kafka.common.serialization.StringSerializer;

/**
 * An IProducer on one Kafka producer.
 */
public class SimpleProducer implements IProducer {

    private final KafkaProducer<String, String> producer;

    public SimpleProducer(Map<String, Object> config) {
        producer = new KafkaProducer<>(config, new StringSerializer(), new StringSerializer());
    }

    @Override
    public void send(KafkaMsg msg) throws Exception {
        producer.send(new ProducerRecord<>(msg.getTopic(), msg.getKey(), msg.getValue())).get();
    }

    @Override
    public void close() {
        producer.close();
    }
}
