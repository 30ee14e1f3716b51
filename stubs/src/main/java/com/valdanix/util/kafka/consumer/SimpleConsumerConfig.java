/* Stand-in for the maker's library, written from this project's callers; not the original. */
package com.valdanix.util.kafka.consumer;

import java.util.HashMap;

import org.apache.kafka.clients.consumer.ConsumerConfig;

/**
 * Consumer settings from servers, client id and group; offsets are committed by the consumer when
 * a listener confirms a batch, not automatically. A null value is left out.
 */
public class SimpleConsumerConfig extends HashMap<String, Object> implements IConsumerConfig {

    public SimpleConsumerConfig(String bootstrapServers, String clientId, String groupId) {
        putNotNull(ConsumerConfig.BOOTSTRAP_SERVERS_CONFIG, bootstrapServers);
        putNotNull(ConsumerConfig.CLIENT_ID_CONFIG, clientId);
        putNotNull(ConsumerConfig.GROUP_ID_CONFIG, groupId);
        put(ConsumerConfig.ENABLE_AUTO_COMMIT_CONFIG, false);
    }

    private void putNotNull(String name, Object value) {
        if (value != null) {
            put(name, value);
        }
    }
}
