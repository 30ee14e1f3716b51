/* Stand-in for the maker's library, written from this project's callers; not the original. */
package com.valdanix.device.data.reconsume.consumer;

import org.apache.kafka.clients.consumer.ConsumerRecord;

/**
 * Handles one record read again.
 */
@FunctionalInterface
public interface IHandler {
    void handle(ConsumerRecord<String, String> record) throws Exception;
}
