/*
 * Binds a separate set of Spring Boot Kafka settings under the rss.kafka prefix, next to Boot's
 * own spring.kafka ones.
 */
package com.valdanix.rss.config;

import org.springframework.boot.autoconfigure.kafka.KafkaProperties;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;

/**
 * rss的kafka配置: Boot's Kafka settings bound from rss.kafka.*, e.g. rss.kafka.bootstrap-servers
 * and rss.kafka.consumer.group-id.
 */
@ConfigurationProperties(prefix = "rss")
@Configuration
public class RssKafkaProperties {

    /**
     * Created eagerly, so getKafka returns an object with Boot's defaults even when no rss.kafka
     * key is set.
     */
    private KafkaProperties kafka = new KafkaProperties();

    public KafkaProperties getKafka() {
        return kafka;
    }

    public void setKafka(KafkaProperties kafka) {
        this.kafka = kafka;
    }
}
