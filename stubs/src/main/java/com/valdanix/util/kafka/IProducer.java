/* Stand-in for the maker's library, written from this project's callers; not the original. */
package com.valdanix.util.kafka;

import com.valdanix.util.kafka.msg.KafkaMsg;

public interface IProducer extends AutoCloseable {

    /**
     * Returns once the broker has the record; throws when it could not be sent.
     */
    void send(KafkaMsg msg) throws Exception;
}
