/* Stand-in for the maker's library, written from this project's callers; not the original. */
package com.valdanix.common.service;

import com.alibaba.fastjson.JSON;
import com.valdanix.util.kafka.msg.IKafkaMsgListener;

import java.util.List;

import org.springframework.data.redis.core.StringRedisTemplate;

/**
 * Bean "SPS": Redis pub/sub, one channel per topic, messages as JSON.
 */
public class RedisSubscribePublishService implements ISubscribePublishService {

    private final StringRedisTemplate redis;

    public RedisSubscribePublishService(StringRedisTemplate redis) {
        this.redis = redis;
    }

    @Override
    public void publishMessage(String topic, Object msg) {
        redis.convertAndSend(topic, JSON.toJSONString(msg));
    }

    /**
     * Redis channels have no keys; the key is not sent.
     */
    @Override
    public void publishMessage(String topic, String key, Object msg) {
        publishMessage(topic, msg);
    }

    @Override
    public void subscribeMessage(String groupId, IKafkaMsgListener listener, List<String> topics) {
        throw new UnsupportedOperationException("Redis pub/sub takes no Kafka listener");
    }
}
