/*
 * Exposes two integer settings injected with @Value: the register cache write-expiry in minutes,
 * defaulting to 30, and a ring buffer size, defaulting to 16384.
 */
package com.valdanix.rss.config;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Configuration;

/**
 * rss配置
 *
 */
@Configuration
public class RssConfig {

    @Value("${rss.register.cache.expireAfterWriteMinutes:30}")
    private int registerCacheExpireAfterWriteMinutes;

    @Value("${rss.disruptor.ringBufferSize:16384}")
    private int ringBufferSize;

    public int getRegisterCacheExpireAfterWriteMinutes() {
        return registerCacheExpireAfterWriteMinutes;
    }

    public int getRingBufferSize() {
        return ringBufferSize;
    }
}
