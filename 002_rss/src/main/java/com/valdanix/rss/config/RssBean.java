package com.valdanix.rss.config;

import com.valdanix.util.redis.lock.RedisLock;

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
}
