/*
 * Binds settings under rss.kafka.reconsumer onto fields inherited from KafkaReConsumeProperties,
 * adding none of its own.
 */
package com.valdanix.rss.config.msg;

import com.valdanix.device.data.reconsume.config.KafkaReConsumeProperties;

import org.springframework.boot.context.properties.ConfigurationProperties;

@ConfigurationProperties(prefix = "rss.kafka.reconsumer")
public class ReConsumerProperties extends KafkaReConsumeProperties {

}
