/* Stand-in for the maker's library, written from this project's callers; not the original. */
package com.valdanix.util.kafka.msg;

import org.apache.kafka.clients.consumer.ConsumerRecords;

public interface IKafkaMsgListener {

    /**
     * Handles a batch; true commits its offsets.
     */
    boolean onProcessAndConfirm(ConsumerRecords<String, String> records);

    void onFaild(Throwable throwable);
}
