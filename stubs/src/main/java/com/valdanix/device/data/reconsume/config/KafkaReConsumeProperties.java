/* Stand-in for the maker's library, written from this project's callers; not the original. */
package com.valdanix.device.data.reconsume.config;

/**
 * Where and from when a re-consume at start reads again.
 */
public class KafkaReConsumeProperties {

    /**
     * Kafka servers, comma separated.
     */
    private String bootstrapServers;

    /**
     * Regular expression of the topics to read again.
     */
    private String topics;

    /**
     * Epoch milliseconds: records from this time on are read again.
     */
    private long startTime;

    public String getBootstrapServers() {
        return bootstrapServers;
    }

    public void setBootstrapServers(String bootstrapServers) {
        this.bootstrapServers = bootstrapServers;
    }

    public String getTopics() {
        return topics;
    }

    public void setTopics(String topics) {
        this.topics = topics;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }
}
