package com.valdanix.rss;

import com.valdanix.das.msg.DeviceMsg;
import com.valdanix.dms.KkDmsTopics;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.test.context.TestPropertySource;

/**
 * Re-consume at start: with rss.kafka.reconsumer.* set, records of a topic that only the
 * re-consumer reads are republished once the program is up.
 */
@TestPropertySource(properties = {"rss.kafka.reconsumer.havingValue=true", "rss.kafka.reconsumer.topics=replay\\.msg\\..+"})
class ReConsumeAtStartTest extends RssTestSupport {

    private static final String ID = unique("D");

    @BeforeAll
    static void recordBeforeStart() {
        send("replay.msg.test", ID, wrap(msg(new DeviceMsg(), "RS", ID, "01")));
    }

    @Test
    void republishesRecordsFromTheStartTime() {
        await(KkDmsTopics.getTopicWhenPublish("RS", ID), ID, value -> true);
    }
}
