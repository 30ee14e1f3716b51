/*
 * Provides the rss module's Redis lock, Kafka producer and two Kafka consumers as Spring beans,
 * each built from the bound Kafka properties. Each bean is skipped when the context already holds
 * one of the same type, or of the same name for the producer. Both consumers subscribe in their
 * constructors, so creating these beans starts consumption.
 */
package com.valdanix.rss.config;

import com.valdanix.rss.consumer.DeviceMsgConsumer;
import com.valdanix.rss.consumer.DeviceRegisterMsgConsumer;
import com.valdanix.rss.service.impl.DeviceRegisterInfoServiceImpl;
import com.valdanix.util.kafka.IProducer;
import com.valdanix.util.kafka.producer.SimpleProducer;
import com.valdanix.util.redis.lock.RedisLock;

import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * rss需要依赖的bean，通过@Configuration/@Bean提供。
 * 通过@ConditionalOnMissingBean做容错，若已有，则不重复创建
 * bean name 建议使用public常量
 *
 */
@Configuration
public class RssBean {
    private static final Logger logger = LoggerFactory.getLogger(RssBean.class);

    /**
     * Also used as the condition key, so any bean already named this replaces the producer
     * whatever its type.
     */
    public static final String BEAN_NAME_KAFKA_PRODUCER = "rssProducer";

    /**
     * Created only when no other RedisLock bean exists, so an application-defined lock takes
     * precedence over this default.
     */
    @Bean
    @ConditionalOnMissingBean
    public RedisLock redisLock() {
        logger.info(">>>>> rss: bean for RedisLock");
        return new RedisLock();
    }

    @Bean(BEAN_NAME_KAFKA_PRODUCER)
    @ConditionalOnMissingBean(name = BEAN_NAME_KAFKA_PRODUCER)
    public IProducer rssProducer(RssKafkaProperties kafkaProperties) {
        logger.info(">>>>> rss: bean for kafka producer");
        return new SimpleProducer(kafkaProperties.getKafka().buildProducerProperties(null));
    }

    /**
     * 设备数据消费者, on the topics that rss.consumer.topics matches.
     */
    @Bean
    @ConditionalOnMissingBean
    public DeviceMsgConsumer deviceMsgConsumer(RssKafkaProperties kafkaProperties, RssConsumerProperties consumerProperties) {
        logger.info(">>>>> rss: bean for DeviceMsgConsumer");
        // The topics setting is compiled as a regex, so a value such as "a|b" subscribes to both
        // topics, and an invalid pattern throws and stops this bean from being created.
        return new DeviceMsgConsumer(kafkaProperties.getKafka(), Pattern.compile(consumerProperties.getTopics()));
    }

    /**
     * 设备注册广播消费者, on the register broadcast topic.
     */
    @Bean
    @ConditionalOnMissingBean
    public DeviceRegisterMsgConsumer deviceRegisterMsgConsumer(RssKafkaProperties kafkaProperties) {
        logger.info(">>>>> rss: bean for DeviceRegisterMsgConsumer");
        // Quoting makes the broadcast topic name match literally, so characters such as dots are
        // not treated as wildcards.
        return new DeviceRegisterMsgConsumer(kafkaProperties.getKafka(),
                Pattern.compile(Pattern.quote(DeviceRegisterInfoServiceImpl.BROADCAST_TOPIC)));
    }
}
