/* Stand-in for the maker's library, written from this project's callers; not the original. */
package com.valdanix.util.kafka.msg;

import com.alibaba.fastjson.JSON;

/**
 * A record to send: topic, key, and the value as JSON.
 */
public class KafkaMsg {

    private final String topic;
    private final String key;
    private final String value;

    private KafkaMsg(String topic, String key, String value) {
        this.topic = topic;
        this.key = key;
        this.value = value;
    }

    /**
     * A String value is sent as it is, anything else as JSON.
     */
    public static KafkaMsg buildMsg(String topic, String key, Object value) {
        return new KafkaMsg(topic, key, value instanceof String text ? text : JSON.toJSONString(value));
    }

    public String getTopic() {
        return topic;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
