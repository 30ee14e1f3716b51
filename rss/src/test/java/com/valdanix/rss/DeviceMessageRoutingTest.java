/*
 * Checks which messages read from the input topic the program republishes. Valid device messages
 * and DAS node connections are republished to their publish topics; a device message without a
 * code and one with a hyphenated source type are not. A record that fails to parse does not stop
 * the rest of its batch. All traffic goes through the Kafka helpers of RssTestSupport, and
 * DisruptorRoutingTest runs these tests again on the disruptor handler.
 */
package com.valdanix.rss;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valdanix.das.msg.DasConnectionMsg;
import com.valdanix.das.msg.DeviceMsg;
import com.valdanix.das.msg.IMsg;
import com.valdanix.dms.KkDmsTopics;

import java.util.List;

import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.junit.jupiter.api.Test;

/**
 * Device message routing with the default processing and the synchronous handler.
 */
class DeviceMessageRoutingTest extends RssTestSupport {

    @Test
    void republishesValidMessagesAndDropsInvalidOnes() {
        String id = unique("D");
        // A message with no code; the single record asserted on the AB topic below shows it is not
        // republished.
        send(IN, id, wrap(msg(new DeviceMsg(), "AB", id, null)));
        // A source type with a hyphen; the last assertion checks that its publish topic holds
        // nothing.
        send(IN, id, wrap(msg(new DeviceMsg(), "A-B", id, "01")));
        DeviceMsg valid = msg(new DeviceMsg(), "AB", id, "02");
        valid.setTargetDeviceType("CD");
        valid.setTag("STAFF_CHECK");
        send(IN, id, wrap(valid));
        DasConnectionMsg das = new DasConnectionMsg();
        das.setDasNodeId(unique("N"));
        // Keyed by node id, so the DAS topic can be searched by that key.
        send(IN, das.getDasNodeId(), wrap(das));

        // Waits for any record keyed by id on the AB publish topic; exactly one is expected, and
        // it must be the valid message.
        List<ConsumerRecord<String, String>> out = await(KkDmsTopics.getTopicWhenPublish("AB", id), id, value -> true);
        assertEquals(1, out.size());
        IMsg published = unwrap(out.get(0));
        assertInstanceOf(DeviceMsg.class, published);
        assertEquals(List.of("AB", id, "CD", "02", "STAFF_CHECK"), List.of(published.getSourceDeviceType(),
                published.getSourceDeviceId(), published.getTargetDeviceType(), published.getMsgCode(), published.getTag()));

        String dasTopic = KkDmsTopics.getTopicWhenPublish("das", das.getDasNodeId());
        IMsg node = unwrap(await(dasTopic, das.getDasNodeId(), value -> true).get(0));
        assertEquals(das.getDasNodeId(), ((DasConnectionMsg) node).getDasNodeId());
        // records returns nothing for a topic that does not exist, so this also passes when that
        // topic was never created.
        assertTrue(records(KkDmsTopics.getTopicWhenPublish("A-B", id)).isEmpty());
    }

    @Test
    void aRecordThatFailsDoesNotSkipTheRestOfItsBatch() {
        String id = unique("D");
        // The unparsable value and the valid message go out in one batch, so the await below times
        // out unless the valid message is still republished.
        sendBatch(IN, id, "not json", wrap(msg(new DeviceMsg(), "AB", id, "01")));
        await(KkDmsTopics.getTopicWhenPublish("AB", id), id, value -> true);
    }
}
