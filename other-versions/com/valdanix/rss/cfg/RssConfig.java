/*
 * Exposes the disruptor ring buffer size, read from rss.disruptor.ringBufferSize and defaulting to
 * 16384 when unset.
 */
package com.valdanix.rss.cfg;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Configuration;

@Configuration
public class RssConfig {

    @Value("${rss.disruptor.ringBufferSize:16384}")
    private int ringBufferSize;

    public int getRingBufferSize() {
        return ringBufferSize;
    }
}
