/* Stand-in for the maker's library, written from this project's callers; not the original. */
package com.valdanix.util.redis.lock;

import java.time.Duration;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.StringRedisTemplate;

/**
 * A lock shared by every instance, as a Redis key. It lapses by itself after a while, so a holder
 * that dies does not keep it.
 */
public class RedisLock {

    private static final Duration LEASE = Duration.ofMinutes(5);

    @Autowired
    private StringRedisTemplate redis;

    /**
     * True when this call took the lock; it does not wait.
     */
    public boolean tryLock(String key) {
        return Boolean.TRUE.equals(redis.opsForValue().setIfAbsent(key, "locked", LEASE));
    }

    public void release(String key) {
        redis.delete(key);
    }
}
