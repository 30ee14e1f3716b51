/*
 * Registers the RedisLock bean that the rss module needs.
 */
package com.valdanix.rss.cfg;

import com.valdanix.util.redis.lock.RedisLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class RssBean {
    private static final Logger logger = LoggerFactory.getLogger(RssBean.class);


    public static final String BEAN_NAME_KAFKA_PRODUCER = "rssProducer";

    /**
     * With no type given, this condition checks the method's return type, so a RedisLock the
     * application already defines wins and this method never runs.
     */
    @ConditionalOnMissingBean
    @Bean
    public RedisLock redisLock() {
        logger.info(">>>>> rss: bean for RedisLock");
        return new RedisLock();
    }

}
