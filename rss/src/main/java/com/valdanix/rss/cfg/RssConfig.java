/*
 * Exposes two integer settings injected by @Value, each with a default.
 */
package com.valdanix.rss.cfg;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Configuration;

@Configuration
public class RssConfig {

    /**
     * Field injection happens after construction, so a getter called from a constructor would
     * return 0.
     */
    @Value("${rss.register.cache.expireAfterWriteMinutes:30}")
    private int registerCacheExpireAfterWriteMinutes;

    /**
     * The default 16384 is 2^14.
     */
    @Value("${rss.disruptor.ringBufferSize:16384}")
    private int ringBufferSize;

    public int getRegisterCacheExpireAfterWriteMinutes() {
        return registerCacheExpireAfterWriteMinutes;
    }

    public int getRingBufferSize() {
        return ringBufferSize;
    }
}
