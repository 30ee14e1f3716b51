/*
 * Holds Boolean flags per string key in a static in-process Guava cache shared by all instances.
 * It is capped at 50240 entries, each expiring 15 minutes after its last write.
 */
package com.valdanix.rss.cache;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;

import java.util.concurrent.TimeUnit;

import org.springframework.stereotype.Component;

@Component
public class DeviceLimitLocalCache {

	private static Cache<String, Boolean> cache = CacheBuilder.newBuilder()
			.maximumSize(50240)
			.concurrencyLevel(100)
			.expireAfterWrite(15, TimeUnit.MINUTES)
			.build();

	public void put(String key, Boolean value) {
		cache.put(key, value);
	}

	/**
	 * Returns null for an absent or expired key.
	 */
	public Boolean get(String key) {

		return cache.getIfPresent(key);
	}
}
