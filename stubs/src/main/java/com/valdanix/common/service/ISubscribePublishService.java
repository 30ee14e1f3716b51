/* Stand-in for the maker's library, written from this project's callers; not the original. */
package com.valdanix.common.service;

import com.valdanix.util.kafka.msg.IKafkaMsgListener;

import java.util.List;

/**
 * Publishes messages as JSON on topics, and subscribes listeners to topics.
 */
public interface ISubscribePublishService {

    void publishMessage(String topic, Object msg);

    void publishMessage(String topic, String key, Object msg);

    void subscribeMessage(String groupId, IKafkaMsgListener listener, List<String> topics);
}
