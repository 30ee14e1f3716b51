/* Stand-in for the maker's library, written from this project's callers; not the original. */
package com.valdanix.dms;

/**
 * Redis pub/sub channels on which DMS publishes device messages.
 */
public final class DmsTopics {

    private DmsTopics() {
    }

    /**
     * One channel per device, so a subscriber can pick a device or a pattern of them.
     */
    public static String getTopicWhenPublish(String deviceType, String deviceId) {
        return "dms.msg." + deviceType + "." + deviceId;
    }
}
