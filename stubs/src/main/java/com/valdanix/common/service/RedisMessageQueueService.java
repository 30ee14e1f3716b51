/* Stand-in for the maker's library, written from this project's callers; not the original. */
package com.valdanix.common.service;

import com.alibaba.fastjson.JSON;

import java.time.Duration;

import org.springframework.data.redis.core.StringRedisTemplate;

/**
 * Bean "MQS": a Redis list per queue. Producers LPUSH JSON, this takes from the right end, so the
 * oldest message comes first.
 */
public class RedisMessageQueueService implements IMessageQueueService {

    private static final Duration WAIT = Duration.ofSeconds(1);

    private final StringRedisTemplate redis;

    public RedisMessageQueueService(StringRedisTemplate redis) {
        this.redis = redis;
    }

    @Override
    public <T> T receiveMessage(String queueName, Class<T> clazz) {
        String json = redis.opsForList().rightPop(queueName, WAIT);
        return json == null ? null : JSON.parseObject(json, clazz);
    }
}
