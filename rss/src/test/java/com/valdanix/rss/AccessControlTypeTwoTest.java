/*
 * Tests count limit type two, where a device passes only if the DMS stub binds its composite id to
 * a tenant. The count limit is switched on for the whole class through test properties.
 */
package com.valdanix.rss;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.valdanix.dms.KkDmsTopics;
import com.valdanix.stubs.servers.DmsServer;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.test.context.TestPropertySource;

/**
 * Access control with type two count limits: the DMS server's device-tenant bindings decide.
 */
@TestPropertySource(properties = {"rss.acs.control.enable=true", "rss.acs.control.enableCountLimit=true",
        "rss.acs.control.deviceLimType=two"})
class AccessControlTypeTwoTest extends RssTestSupport {

    @Test
    void passesDevicesBoundToATenantOnly() {
        String type = unique("TT");
        String bound = unique("D");
        String unbound = unique("D");
        DmsServer.putTenant(type + bound, "t1");
        AccessControlTest.connectAndSend(type, bound, null);
        AccessControlTest.connectAndSend(type, unbound, null);
        flush();

        // The bound device passes both of its messages and the unbound one passes neither.
        assertEquals(List.of(bound, bound), keys(KkDmsTopics.getTopicWhenPublish(type, null)));
    }
}
