package com.valdanix.rss;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import com.valdanix.rss.handler.IMsgHandler;
import com.valdanix.rss.handler.RssKafkaMsgHandler;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.TestPropertySource;

/**
 * Device message routing through the disruptor handler: the routing test again, on that handler.
 */
@TestPropertySource(properties = "rss.disruptor.enabled=true")
class DisruptorRoutingTest extends DeviceMessageRoutingTest {

    @Autowired
    private IMsgHandler handler;

    @Test
    void handsMessagesToTheDisruptor() {
        assertInstanceOf(RssKafkaMsgHandler.class, handler);
    }
}
