/*
 * Starts the program twice in a row, outside the shared test context, to check the one-time copy
 * of register records from the Redis hash RegisterInfo into MongoDB. The flag key is deleted
 * first, so the first start copies the record and sets the flag to true. The record is then
 * deleted through the service, and the second start, finding the flag set, must not copy it back.
 * Redis must run on localhost:6379.
 */
package com.valdanix.rss;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.alibaba.fastjson.JSON;
import com.valdanix.rss.service.IDeviceRegisterInfoService;

import io.lettuce.core.RedisClient;
import io.lettuce.core.api.StatefulRedisConnection;
import io.lettuce.core.api.sync.RedisCommands;

import org.junit.jupiter.api.Test;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.context.ConfigurableApplicationContext;

/**
 * Register migration, through the other start class, com.valdanix.rss.RssApplication: register
 * records in the Redis hash are copied to MongoDB at the first start only.
 */
class RegisterMigrationTest {

    /**
     * Redis key of the flag that the first start is expected to set to true.
     */
    private static final String MOVED = "rss:device:register:moved";

    @Test
    void copiesRedisRecordsToMongoAtTheFirstStartOnly() throws Exception {
        String deviceId = RssTestSupport.unique("MG");
        RedisClient client = RedisClient.create("redis://localhost:6379");
        try (StatefulRedisConnection<String, String> connection = client.connect()) {
            RedisCommands<String, String> redis = connection.sync();
            // Without this, a flag left by an earlier run could make the first start skip the
            // copy.
            redis.del(MOVED);
            redis.hset("RegisterInfo", deviceId, JSON.toJSONString(AccessControlTest.register(deviceId, false)));

            try (ConfigurableApplicationContext first = start()) {
                IDeviceRegisterInfoService service = first.getBean(IDeviceRegisterInfoService.class);
                assertNotNull(service.getByDeviceId(deviceId));
                assertEquals("true", redis.get(MOVED));
                service.delete(deviceId);
            }
            try (ConfigurableApplicationContext second = start()) {
                assertNull(second.getBean(IDeviceRegisterInfoService.class).getByDeviceId(deviceId));
            }
            // Removes the hash entry so that later runs do not find it.
            redis.hdel("RegisterInfo", deviceId);
        } finally {
            client.shutdown();
        }
    }

    private static ConfigurableApplicationContext start() {
        String[] args = RssTestSupport.serverProperties().entrySet().stream()
                .map(setting -> "--" + setting.getKey() + "=" + setting.getValue()).toArray(String[]::new);
        return new SpringApplicationBuilder(RssApplication.class).run(args);
    }
}
