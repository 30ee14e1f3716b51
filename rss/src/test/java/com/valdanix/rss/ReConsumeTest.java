/*
 * Checks the HTTP re-consume routes. A device message is republished once; a start request with a
 * start time from before the send then reads the input topic again and republishes it a second
 * time. While another re-consumer is running, a start answers rc 1; once that one stops, a start
 * answers rc 0, and stop answers rc 0.
 */
package com.valdanix.rss;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSON;
import com.valdanix.das.msg.DeviceMsg;
import com.valdanix.dms.KkDmsTopics;
import com.valdanix.rss.config.RssKafkaProperties;
import com.valdanix.rss.consumer.RssReConsumer;

import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.web.client.TestRestTemplate;

/**
 * The re-consume routes read the device topics again, one run at a time.
 */
class ReConsumeTest extends RssTestSupport {

    @Autowired
    private TestRestTemplate rest;

    @Autowired
    private RssKafkaProperties kafkaProperties;

    @Test
    void republishesConsumedMessagesAgainOnRequest() {
        // Taken before the send, so a re-consume from this time includes the message.
        long from = System.currentTimeMillis();
        String id = unique("D");
        send(IN, id, wrap(msg(new DeviceMsg(), "RC", id, "01")));
        String out = KkDmsTopics.getTopicWhenPublish("RC", id);
        await(out, id, value -> true);

        // A second re-consumer on the input topic whose handler does nothing; once started, it
        // makes the start request below find a run in progress.
        RssReConsumer running = new RssReConsumer(kafkaProperties.getKafka(), Pattern.compile(IN), record -> { });
        assertTrue(running.tryStart());
        assertEquals(1, start(from));
        running.stop();
        assertEquals(0, start(from));

        // At least two records keyed id: the first republish and the one from the re-consume.
        awaitTrue("not consumed again", () -> records(out).stream().filter(r -> id.equals(r.key())).count() >= 2);
        assertEquals(0, JSON.parseObject(rest.getForObject("/rss/reconsume/stop", String.class)).getIntValue("rc"));
    }

    /**
     * Returns the rc field of the start answer.
     */
    private int start(long from) {
        return JSON.parseObject(rest.getForObject("/rss/reconsume/start?startTime=" + from, String.class)).getIntValue("rc");
    }
}
