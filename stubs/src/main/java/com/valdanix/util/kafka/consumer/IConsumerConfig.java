/* Stand-in for the maker's library, written from this project's callers; not the original. */
package com.valdanix.util.kafka.consumer;

import java.util.Map;

/**
 * Kafka consumer settings by their Kafka names.
 */
public interface IConsumerConfig extends Map<String, Object> {
}
