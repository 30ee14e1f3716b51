/*
 * Spring configuration that defines a DataReConsumer bean only when
 * rss.kafka.reconsumer.havingValue is "true". It hands the consumer a copy of the properties bound
 * under rss.kafka.reconsumer.
 */
package com.valdanix.rss.config;

import com.valdanix.rss.config.msg.ReConsumerProperties;
import com.valdanix.rss.consumer.DataReConsumer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
@EnableConfigurationProperties(value = ReConsumerProperties.class)
public class RssReComsumerCfg {

	private static final Logger logger = LoggerFactory.getLogger(RssReComsumerCfg.class);

	@Autowired
	private ReConsumerProperties consumerProperties;
	
	@Bean
    @ConditionalOnProperty(name = "rss.kafka.reconsumer.havingValue", havingValue="true")
	public DataReConsumer rePubConsumer() {
		logger.info(">>>>> rss: bean for reConsumer");
		ReConsumerProperties reConsumerProperties = new ReConsumerProperties();
		// The consumer gets its own properties object instead of the Spring-managed bean. The copy
		// is shallow, so any nested objects are still shared.
		BeanUtils.copyProperties(consumerProperties, reConsumerProperties);
		return new DataReConsumer(reConsumerProperties);
	}

}
