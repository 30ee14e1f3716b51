/* Stand-in for the maker's library, written from this project's callers; not the original. */
package com.valdanix.das;

/**
 * Names of the Kafka topics that DAS reads and writes.
 */
public final class DasTopic {

    private DasTopic() {
    }

    /**
     * Device data from DAS.
     */
    public static String getDasDataTopic() {
        return "das.data";
    }

    /**
     * Raw device messages, as received.
     */
    public static String getDasRawDataTopic() {
        return "das.raw.data";
    }

    /**
     * Messages for the devices connected to one DAS node.
     */
    public static String getDasNodeTopic(String nodeId) {
        return "das.node." + nodeId;
    }
}
