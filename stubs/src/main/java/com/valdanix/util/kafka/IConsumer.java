/* Stand-in for the maker's library, written from this project's callers; not the original. */
package com.valdanix.util.kafka;

import com.valdanix.util.kafka.msg.IKafkaMsgListener;

import java.util.regex.Pattern;

public interface IConsumer {

    void start() throws Exception;

    /**
     * Polls the topics that match the pattern and hands each batch to the listener.
     */
    void subscribe(Pattern topicPattern, IKafkaMsgListener listener);

    void stop() throws Exception;
}
