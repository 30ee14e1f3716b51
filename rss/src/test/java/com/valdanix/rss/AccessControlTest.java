/*
 * Spring Boot integration tests for access control with count limit type one. They drive the count
 * limit, whitelist and blacklist through messages sent to IN, and tenant limits through
 * IDeviceLimitService and the HTTP endpoints under /rss/device/limit. Each test starts with all
 * three checks off and turns on only its own, so each result depends on one check. Device ids in
 * caches and records are the type followed by the device id, while published records are keyed by
 * the bare id.
 */
package com.valdanix.rss;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.valdanix.das.msg.DeviceConnectionMsg;
import com.valdanix.das.msg.DeviceMsg;
import com.valdanix.dms.KkDmsTopics;
import com.valdanix.dms.dto.DeviceRegisterInfoDto;
import com.valdanix.rss.config.AcsControlConfig;
import com.valdanix.rss.dto.TenantIdLimitInfoDto;
import com.valdanix.rss.service.IDeviceLimitService;
import com.valdanix.rss.service.IDeviceRegisterInfoService;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.test.context.TestPropertySource;

/**
 * Access control with type one count limits; each test switches on the check it is about.
 */
@TestPropertySource(properties = {"rss.acs.control.enable=true", "rss.acs.control.deviceLimType=one"})
class AccessControlTest extends RssTestSupport {

    @Autowired
    private AcsControlConfig acs;

    @Autowired
    private IDeviceLimitService limitService;

    @Autowired
    private IDeviceRegisterInfoService registerService;

    @Autowired
    private TestRestTemplate rest;

    // The config bean is shared by every test in the context, so a check left on by one test would
    // filter the next test's devices.
    @BeforeEach
    void allChecksOff() {
        acs.setEnableCountLimit(false);
        acs.setEnableWhitelist(false);
        acs.setEnableBlackList(false);
    }

    /** Connects the device and sends one data message, as a device does. */
    static void connectAndSend(String type, String id, String tag) {
        // Both messages are keyed by the bare id, so each device adds at most two keys to its
        // type's topic.
        send(IN, id, wrap(msg(new DeviceConnectionMsg(), type, id, "C")));
        DeviceMsg data = msg(new DeviceMsg(), type, id, "01");
        data.setTag(tag);
        send(IN, id, wrap(data));
    }

    @Test
    void countLimitTypeOneAdmitsAsManyNewDevicesAsTheTenantLimit() {
        acs.setEnableCountLimit(true);
        String type = unique("CL");
        // Limit 2 for this type only: devices 0 and 1 take the tenant's counter from 0 to 1 to 2,
        // and for device 2 the check 2 < 2 fails.
        limitService.addTenantInfo(tenant(type, 2));
        List<String> devices = List.of(unique("D"), unique("D"), unique("D"));
        devices.forEach(id -> connectAndSend(type, id, null));
        flush();

        List<String> keys = keys(KkDmsTopics.getTopicWhenPublish(type, null));
        // Each admitted device shows twice, once per message, so its data message is not counted
        // again after its connection; device 2 has neither message published.
        assertEquals(List.of(devices.get(0), devices.get(0), devices.get(1), devices.get(1)), keys);
        assertEquals(false, status(type + devices.get(0)).get("limitStatus"));
        assertEquals(true, status(type + devices.get(2)).get("limitStatus"));
    }

    @Test
    void countLimitTypeOneFillsEachTenantInTurnAndKeepsCountsWhenLimitsChange() {
        // The count limit switch stays off here because the checks call limitService directly
        // instead of going through the message flow.
        String type = unique("CM");
        TenantIdLimitInfoDto first = tenant(type, 1);
        limitService.addTenantInfo(first);
        limitService.addTenantInfo(tenant(type, 1));
        // Tenants fill in list order: the first takes one device, the second takes one, and the
        // third device finds both at 1 of 1.
        assertEquals(List.of(false, false, true), List.of(limited(type), limited(type), limited(type)));
        // A type that no tenant lists is never limited.
        assertFalse(limited(unique("UT")));

        // Map.of gives an immutable map, so the limit is changed by setting a new map rather than
        // editing the old one.
        first.setDeviceTypeLimitNumber(Map.of(type, 2));
        limitService.updateTenantInfo(first);
        // The first tenant's counter stays at 1 through the update, so raising its limit to 2
        // admits exactly one more device.
        assertEquals(List.of(false, true), List.of(limited(type), limited(type)));
    }

    @Test
    void countLimitTypeOneAdmitsNoMoreThanTheLimitToConcurrentNewDevices() throws Exception {
        String type = unique("CC");
        limitService.addTenantInfo(tenant(type, 2));
        ExecutorService pool = Executors.newFixedThreadPool(8);
        // Eight threads ask at once about new devices of a type limited to 2; exactly two may
        // pass, which holds only if reading and raising the tenant counter happen as one step.
        List<Future<Boolean>> results = pool.invokeAll(Collections.nCopies(8, () -> limited(type)));
        pool.shutdown();
        long admitted = 0;
        for (Future<Boolean> result : results) {
            admitted += result.get() ? 0 : 1;
        }
        assertEquals(2, admitted);
    }

    @Test
    void countLimitPassesDataSentBeforeTheConnection() {
        acs.setEnableCountLimit(true);
        String type = unique("ND");
        String id = unique("D");
        // No connection message comes before this one, and no tenant lists this type.
        send(IN, id, wrap(msg(new DeviceMsg(), type, id, "01")));
        await(KkDmsTopics.getTopicWhenPublish(type, id), id, value -> true);
        // A status record exists and shows not limited even though the device never sent a
        // connection message.
        assertEquals(false, status(type + id).get("limitStatus"));
    }

    // Each tenant gets its own id and limits just the one type.
    private static TenantIdLimitInfoDto tenant(String type, int limit) {
        TenantIdLimitInfoDto tenant = new TenantIdLimitInfoDto();
        tenant.setTenantId(unique("T"));
        tenant.setDeviceTypeLimitNumber(Map.of(type, limit));
        return tenant;
    }

    /** Whether a new device of the type, once connected, is limited. */
    private boolean limited(String type) {
        // Composite id, type first, as the limit caches are keyed.
        String deviceId = type + unique("D");
        // Saved before the check, in the same order as a connection followed by data.
        limitService.saveDeviceInfo(deviceId);
        return limitService.isLimited(deviceId, type);
    }

    // Returns the ret object of the status endpoint's JSON reply, where limitStatus holds the
    // stored outcome.
    private JSONObject status(String deviceId) {
        return JSON.parseObject(rest.getForObject("/rss/device/limit/status?deviceId=" + deviceId, String.class))
                .getJSONObject("ret");
    }

    @Test
    void whitelistPassesRegisteredFreeDevicesSpecialTypesAndTags() throws Exception {
        acs.setEnableWhitelist(true);
        String type = unique("WL");
        String registered = unique("D");
        String unregistered = unique("D");
        String tagged = unique("D");
        String weigh = unique("D");
        // Registered under the composite id with intercepted false.
        registerService.save(register(type + registered, false));
        connectAndSend(type, registered, null);
        connectAndSend(type, unregistered, null);
        // A tag holding these two names joined by a pipe lets an unregistered device through.
        connectAndSend(type, tagged, "VEHICLE_WATER|STAFF_CHECK");
        // WEIGH is a fixed type shared across runs, so the count below filters to this device's
        // keys rather than comparing the whole list.
        connectAndSend("WEIGH", weigh, null);
        flush();

        List<String> keys = keys(KkDmsTopics.getTopicWhenPublish(type, null));
        // The registered and tagged devices pass both messages, while the unregistered one gets
        // only one of its two through.
        assertEquals(List.of(registered, registered, unregistered, tagged, tagged), keys);
        assertEquals(2, keys(KkDmsTopics.getTopicWhenPublish("WEIGH", null)).stream().filter(weigh::equals).count());
    }

    @Test
    void blacklistDropsInterceptedDevicesOnly() throws Exception {
        acs.setEnableBlackList(true);
        String type = unique("BL");
        String blocked = unique("D");
        String unregistered = unique("D");
        registerService.save(register(type + blocked, true));
        connectAndSend(type, blocked, null);
        connectAndSend(type, unregistered, null);
        flush();

        List<String> keys = keys(KkDmsTopics.getTopicWhenPublish(type, null));
        // The intercepted device gets one message through and the unregistered one passes both, so
        // only a record marked intercepted blocks.
        assertEquals(List.of(blocked, unregistered, unregistered), keys);
    }

    @Test
    void tenantLimitsAreKeptOverHttp() {
        String tenantId = unique("T");
        // The %d is filled by formatted, giving type AB a limit of 2 for add and 5 for update.
        String body = "{\"tenantId\":\"" + tenantId + "\",\"deviceTypeLimitNumber\":{\"AB\":%d}}";
        assertEquals(0, call("/rss/device/limit/add", body.formatted(2)).getIntValue("rc"));
        assertEquals(0, call("/rss/device/limit/update", body.formatted(5)).getIntValue("rc"));
        JSONObject found = call("/rss/device/limit/tenant?tenantId=" + tenantId, null);
        assertEquals(5, found.getJSONObject("ret").getJSONObject("deviceTypeLimitNumber").getIntValue("AB"));
        assertEquals(0, call("/rss/device/limit/delete?tenantId=" + tenantId, null).getIntValue("rc"));
        // After delete the tenant lookup fails with rc 1 and a not-found error text.
        JSONObject gone = call("/rss/device/limit/tenant?tenantId=" + tenantId, null);
        assertEquals(1, gone.getIntValue("rc"));
        assertEquals("未查到相关租户信息", gone.getString("err"));
        // A device with no status record also gives rc 1.
        assertEquals(1, call("/rss/device/limit/status?deviceId=" + unique("D"), null).getIntValue("rc"));
    }

    // Always POSTs JSON, with a null body for the lookup and delete endpoints, and parses the
    // reply; rc 0 means success in these tests.
    private JSONObject call(String path, String json) {
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        return JSON.parseObject(rest.postForObject(path, new HttpEntity<>(json, headers), String.class));
    }

    // Builds a registration with fixed user and project fields; only the id and the intercepted
    // flag matter to the checks.
    static DeviceRegisterInfoDto register(String deviceId, boolean intercepted) {
        DeviceRegisterInfoDto dto = new DeviceRegisterInfoDto();
        dto.setDeviceId(deviceId);
        dto.setIntercepted(intercepted);
        dto.setUser("u1");
        dto.setProjectCode("p1");
        dto.setProjectName("project one");
        dto.setKeyboarder("k1");
        return dto;
    }
}
