/* Stand-in for the maker's library, written from this project's callers; not the original. */
package com.valdanix.util.redis;

import com.alibaba.fastjson.JSON;

import java.util.LinkedHashMap;
import java.util.Map;

import org.springframework.data.redis.core.HashOperations;
import org.springframework.data.redis.core.StringRedisTemplate;

/**
 * ICentralCacheService on Redis strings and hashes.
 */
public class RedisCentralCacheService implements ICentralCacheService {

    private final StringRedisTemplate redis;

    public RedisCentralCacheService(StringRedisTemplate redis) {
        this.redis = redis;
    }

    @Override
    public void putObject(String key, Object value) {
        redis.opsForValue().set(key, JSON.toJSONString(value));
    }

    @Override
    public <T> T getObject(String key, Class<T> clazz) {
        return parse(redis.opsForValue().get(key), clazz);
    }

    @Override
    public void putMapValue(String key, String field, Object value) {
        hash().put(key, field, JSON.toJSONString(value));
    }

    @Override
    public <T> T getMapField(String key, String field, Class<T> clazz) {
        return parse(hash().get(key, field), clazz);
    }

    @Override
    public void removeMapField(String key, String field) {
        hash().delete(key, field);
    }

    @Override
    public <T> Map<String, T> getAll(String key, Class<T> clazz) {
        Map<String, T> all = new LinkedHashMap<>();
        hash().entries(key).forEach((field, json) -> all.put(field, parse(json, clazz)));
        return all;
    }

    private HashOperations<String, String, String> hash() {
        return redis.opsForHash();
    }

    private static <T> T parse(String json, Class<T> clazz) {
        return json == null ? null : JSON.parseObject(json, clazz);
    }
}
