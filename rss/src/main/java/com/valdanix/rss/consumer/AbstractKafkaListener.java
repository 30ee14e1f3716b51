/*
 * Base class for Kafka listeners. The constructor builds a SimpleConsumer from Spring Boot's Kafka
 * consumer properties. start() starts that consumer and subscribes it to a topic pattern, with
 * this object as the listener. destroy() stops the consumer when the bean shuts down. Each
 * delivered batch passes through onProcessAndConfirm to the subclass's handleMessage, and that
 * boolean result goes back to the consumer.
 */
package com.valdanix.rss.consumer;

import com.google.common.base.Joiner;
import com.valdanix.util.kafka.IConsumer;
import com.valdanix.util.kafka.consumer.IConsumerConfig;
import com.valdanix.util.kafka.consumer.SimpleConsumer;
import com.valdanix.util.kafka.consumer.SimpleConsumerConfig;
import com.valdanix.util.kafka.msg.IKafkaMsgListener;

import jakarta.annotation.PreDestroy;

import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.kafka.clients.consumer.ConsumerRecords;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.autoconfigure.kafka.KafkaProperties;

public abstract class AbstractKafkaListener implements IKafkaMsgListener {
    private static final Logger logger = LoggerFactory.getLogger(AbstractKafkaListener.class);

    private final Pattern topicPattern;

    private IConsumer consumer ;

    public AbstractKafkaListener(KafkaProperties kafkaProperties, Pattern topicPattern) {
        this.topicPattern = topicPattern;

        Map<String,Object> consumerProperties = kafkaProperties.buildConsumerProperties(null);
        try {
            // If group.id is absent or bootstrap.servers is not a list, the exception is only
            // logged and consumer stays null. start() then fails, and destroy() skips the stop.
            String groupId = consumerProperties.get("group.id").toString();
            Object value = consumerProperties.get("client.id");
            String clientId = value == null ? null : value.toString();
            // The list is joined with commas, so [a:9092, b:9092] becomes "a:9092,b:9092".
            String bootstrapServers = Joiner.on(",").join((List<String>) consumerProperties.get("bootstrap.servers"));
            IConsumerConfig config = new SimpleConsumerConfig(bootstrapServers, clientId, groupId);
            // The three explicit values are set first, and then every Spring consumer property is
            // copied in on top of them.
            config.putAll(consumerProperties);
            consumer = new SimpleConsumer(config);
        }catch (Exception e){
            logger.error(e.toString(),e);
        }
    }

    public void start() throws Exception {
        // The consumer is started before subscribe is called, which hands it the pattern together
        // with this listener.
        consumer.start();
        consumer.subscribe(topicPattern, this);
    }

    @PreDestroy
    public void destroy() {
        if (consumer != null){
            try {
                consumer.stop();
            } catch (Exception e) {
                logger.error(e.toString(), e);
            }
        }
    }

    public boolean onProcessAndConfirm(ConsumerRecords<String, String> records) {
        if(records == null){
            // A null batch is confirmed as handled without ever reaching the subclass.
            return true;
        }
        return handleMessage(records);
    }

    protected abstract boolean handleMessage(ConsumerRecords<String, String> records);

    public void onFaild(Throwable throwable) {
        logger.error(throwable.toString(), throwable);
    }
}
