package com.valdanix.rss.config;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;

/**
 * 设备数据消费配置, bound from rss.consumer.*.
 */
@ConfigurationProperties(prefix = "rss.consumer")
@Configuration
public class RssConsumerProperties {

    /**
     * Regular expression of the device data topics to consume.
     */
    private String topics;

    public String getTopics() {
        return topics;
    }

    public void setTopics(String topics) {
        this.topics = topics;
    }
}
