/*
 * Drives the register-info HTTP routes and the service bean. Records are saved, updated, paged,
 * looked up and deleted over HTTP, and each write is expected on the broadcast topic in order. The
 * register cache routes are polled until they reflect those broadcasts. A record without a user is
 * refused with an error text. Device ids and project codes come from unique, so counts and pages
 * see only this test's records.
 */
package com.valdanix.rss;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.valdanix.dms.dto.DeviceRegisterBroadcastDto;
import com.valdanix.dms.dto.DeviceRegisterInfoDto;
import com.valdanix.rss.service.IDeviceRegisterInfoService;
import com.valdanix.rss.service.impl.DeviceRegisterInfoServiceImpl;

import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;

/**
 * Register records in MongoDB over HTTP, their broadcasts and the register cache.
 */
class RegisterInfoTest extends RssTestSupport {

    @Autowired
    private TestRestTemplate rest;

    @Autowired
    private IDeviceRegisterInfoService service;

    @Test
    void keepsRecordsInMongoAndBroadcastsEachWrite() {
        String project = unique("P");
        DeviceRegisterInfoDto first = record(unique("AB"), project, "u1");
        DeviceRegisterInfoDto second = record(unique("AB"), project, "u2");
        // Both records go in one save request; each is later expected on the broadcast topic, the
        // first as add.
        assertEquals(0, post("save", List.of(first, second)).getIntValue("rc"));
        first.setUser("u3");
        assertEquals(0, post("update", List.of(first)).getIntValue("rc"));
        assertEquals("u3", get("getByDeviceId?deviceId=" + first.getDeviceId()).getJSONObject("ret").getString("user"));

        // A page of size 1, filtered to this project and sorted by user descending. After the
        // update the users are u3 and u2, so the first entry is the first record, and total still
        // counts both.
        String condition = "{\"pageIndex\":0,\"pageSize\":1,\"filterPropertyMap\":{\"projectCode\":\"" + project
                + "\"},\"sortValueMap\":{\"user\":\"desc\"}}";
        JSONObject page = post("getPage", JSON.parseObject(condition)).getJSONObject("ret");
        assertEquals(2, page.getIntValue("total"));
        assertEquals(first.getDeviceId(), page.getJSONArray("list").getJSONObject(0).getString("deviceId"));

        assertEquals(0, post("delete", List.of(first.getDeviceId())).getIntValue("rc"));
        // A deleted device reads back with no ret value.
        assertNull(get("getByDeviceId?deviceId=" + first.getDeviceId()).get("ret"));

        DeviceRegisterInfoDto noUser = record(unique("AB"), project, null);
        // A record with a null user is refused: rc 1, the error text, and nothing stored under its
        // device id.
        JSONObject refused = post("save", List.of(noUser));
        assertEquals(1, refused.getIntValue("rc"));
        assertEquals("所属主体不能为空", refused.getString("err"));
        assertNull(get("getByDeviceId?deviceId=" + noUser.getDeviceId()).get("ret"));

        String topic = DeviceRegisterInfoServiceImpl.BROADCAST_TOPIC;
        // Waits until a delete broadcast for the first record appears, then reads the operate
        // field of each of its broadcasts in topic order.
        List<String> operations = await(topic, first.getDeviceId(), value -> value.contains("delete")).stream()
                .map(r -> JSON.parseObject(r.value()).getString("operate")).collect(Collectors.toList());
        assertEquals(List.of("add", "update", "delete"), operations);
        // The second record was only saved, so it has exactly one broadcast.
        assertEquals(1, await(topic, second.getDeviceId(), value -> true).size());
    }

    @Test
    void registerCacheFollowsTheBroadcasts() {
        DeviceRegisterInfoDto dto = record(unique("AB"), unique("P"), "u1");
        String cached = "cache/get?deviceId=" + dto.getDeviceId();
        post("save", List.of(dto));
        awaitCache(cached, ret -> ret != null && "u1".equals(((JSONObject) ret).getString("user")));
        dto.setUser("u2");
        post("update", List.of(dto));
        awaitCache(cached, ret -> ret != null && "u2".equals(((JSONObject) ret).getString("user")));
        // cache/get without a deviceId returns the whole cache as an object keyed by device id.
        assertTrue(get("cache/get").getJSONObject("ret").containsKey(dto.getDeviceId()));
        post("delete", List.of(dto.getDeviceId()));
        awaitCache("cache/get", ret -> !((JSONObject) ret).containsKey(dto.getDeviceId()));
        assertNull(get(cached).get("ret"));

        // a broadcast without an operation does not keep the rest of its batch from the cache
        sendBatch(DeviceRegisterInfoServiceImpl.BROADCAST_TOPIC, dto.getDeviceId(), "{}",
                JSON.toJSONString(new DeviceRegisterBroadcastDto(dto, DeviceRegisterBroadcastDto.Operate.add)));
        // After the delete the cache no longer holds the device, so a match here can only come
        // from the add broadcast sent after the empty object in the same batch, which restores
        // user u2.
        awaitCache(cached, ret -> ret != null && "u2".equals(((JSONObject) ret).getString("user")));
    }

    @Test
    void savesNewDevicesOnlyAndUpdatesKnownOnesOnly() throws Exception {
        DeviceRegisterInfoDto dto = record(unique("AB"), unique("P"), "u1");
        service.save(dto);
        dto.setUser("u2");
        service.save(dto);
        assertEquals("u1", service.getByDeviceId(dto.getDeviceId()).getUser());

        DeviceRegisterInfoDto unknown = record(unique("AB"), unique("P"), "u1");
        service.update(unknown);
        assertNull(service.getByDeviceId(unknown.getDeviceId()));
    }

    /**
     * Polls the ret field of a cache route until the predicate holds or the support timeout
     * passes.
     */
    private void awaitCache(String path, Predicate<Object> ret) {
        awaitTrue("register cache never matched at " + path, () -> ret.test(get(path).get("ret")));
    }

    private JSONObject get(String path) {
        // Every answer is parsed as an object whose rc, err and ret fields the tests read.
        return JSON.parseObject(rest.getForObject("/rss/device/registerinfo/" + path, String.class));
    }

    private JSONObject post(String path, Object body) {
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        HttpEntity<String> request = new HttpEntity<>(JSON.toJSONString(body), headers);
        return JSON.parseObject(rest.postForObject("/rss/device/registerinfo/" + path, request, String.class));
    }

    /**
     * Starts from the access-control test's register record and sets the project and user; a null
     * user gives a record that save refuses.
     */
    private static DeviceRegisterInfoDto record(String deviceId, String project, String user) {
        DeviceRegisterInfoDto dto = AccessControlTest.register(deviceId, false);
        dto.setProjectCode(project);
        dto.setUser(user);
        return dto;
    }
}
