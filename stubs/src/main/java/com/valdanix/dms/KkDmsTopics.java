/* Stand-in for the maker's library, written from this project's callers; not the original. */
package com.valdanix.dms;

/**
 * Kafka topics on which device messages are published.
 */
public final class KkDmsTopics {

    private KkDmsTopics() {
    }

    /**
     * One topic per device type; records are keyed by device, so the id is not part of the name.
     */
    public static String getTopicWhenPublish(String deviceType, String deviceId) {
        return "dms.msg." + deviceType;
    }
}
