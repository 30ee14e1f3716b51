/* Stand-in for the maker's library, written from this project's callers; not the original. */
package com.valdanix.common.service;

/**
 * A queue of JSON messages.
 */
public interface IMessageQueueService {

    /**
     * Takes the oldest message of the queue, waiting a short while; null when none came.
     */
    <T> T receiveMessage(String queueName, Class<T> clazz);
}
