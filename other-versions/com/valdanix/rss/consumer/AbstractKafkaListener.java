/*
 * Base for Kafka listeners that subscribe to every topic matching a regex pattern and pass each
 * polled batch to a subclass. The constructor builds a consumer from Spring Boot's Kafka consumer
 * properties. start must then be called to start that consumer and subscribe this object as its
 * listener. destroy stops the consumer when the bean is torn down.
 */
package com.valdanix.rss.consumer;

import com.google.common.base.Joiner;
import com.valdanix.util.kafka.IConsumer;
import com.valdanix.util.kafka.consumer.IConsumerConfig;
import com.valdanix.util.kafka.consumer.SimpleConsumer;
import com.valdanix.util.kafka.consumer.SimpleConsumerConfig;
import com.valdanix.util.kafka.msg.IKafkaMsgListener;

import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import javax.annotation.PreDestroy;

import org.apache.kafka.clients.consumer.ConsumerRecords;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.autoconfigure.kafka.KafkaProperties;

/**
 * Kafka 消息消费抽象类
 */
public abstract class AbstractKafkaListener implements IKafkaMsgListener {

    private static final Logger logger = LoggerFactory.getLogger(AbstractKafkaListener.class);

    private final Pattern topicPattern;
    private IConsumer consumer;

    public AbstractKafkaListener(KafkaProperties kafkaProperties, Pattern topicPattern) {
        this.topicPattern = topicPattern;
        // group.id must be present; bootstrap.servers is expected as a list and joined with
        // commas, e.g. [a:9092, b:9092] becomes "a:9092,b:9092".
        Map<String, Object> consumerProperties = kafkaProperties.buildConsumerProperties();
        try {
            String group = consumerProperties.get("group.id").toString();
            Object clientIdObj = consumerProperties.get("client.id");
            String clientId = clientIdObj == null ? null : clientIdObj.toString();
            String bootStrapServers = Joiner.on(",")
                    .join((List) consumerProperties.get("bootstrap.servers"));
            IConsumerConfig consumerConfig = new SimpleConsumerConfig(bootStrapServers, clientId, group);
            // All raw consumer properties are copied in after the three explicit settings.
            consumerConfig.putAll(consumerProperties);

            consumer = new SimpleConsumer(consumerConfig);
        } catch (Exception e) {
            logger.error(e.toString(), e);
        }
    }

    public void start() throws Exception {
        consumer.start();
        consumer.subscribe(topicPattern, this);
    }

    @PreDestroy
    public void destroy() {
        if (consumer != null) {
            try {
                consumer.stop();
            } catch (Exception e) {
                logger.error(e.toString(), e);
            }
        }
    }

    @Override
    public boolean onProcessAndConfirm(ConsumerRecords<String, String> records) {
        // A null batch is reported as handled by returning true without calling the subclass.
        if (records == null) {
            return true;
        }
        return handleMessage(records);
    }

    /**
     * 处理消息
     *
     * @param records
     */
    protected abstract boolean handleMessage(ConsumerRecords<String, String> records);

    @Override
    public void onFaild(Throwable throwable) {
        logger.error(throwable.toString(), throwable);
    }

}
