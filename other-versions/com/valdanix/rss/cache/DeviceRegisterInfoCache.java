/*
 * Keeps device registration records in one central cache map under the fixed key returned by
 * getKey, with each record's device id as its field. Each operation measures its wall-clock time
 * in milliseconds and logs it with the key, field and value, so every put, get and remove leaves a
 * log line.
 */
package com.valdanix.rss.cache;

import com.google.common.collect.Lists;
import com.valdanix.dms.dto.DeviceRegisterInfoDto;
import com.valdanix.util.redis.ICentralCacheService;

import java.util.List;
import java.util.Map;

import org.apache.commons.collections.MapUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class DeviceRegisterInfoCache {

    private static final Logger logger = LoggerFactory.getLogger(DeviceRegisterInfoCache.class);
    @Autowired
    private ICentralCacheService ccs;


    private String getKey() {
        return "registeredDevices";
    }

    public void put(DeviceRegisterInfoDto dto) {
        long startTime = System.currentTimeMillis();
        ccs.putMapValue(getKey(), dto.getDeviceId(), dto);
        logger.info("css putMapValue the key[{}]  map.key[{}]  map.value[{}] is cost[{}] ", getKey(), dto.getDeviceId(),
                dto, (System.currentTimeMillis() - startTime));
    }

    /**
     * The result is logged as is before returning, whether or not a record was found.
     */
    public DeviceRegisterInfoDto get(String deviceId) {
        long startTime = System.currentTimeMillis();
        DeviceRegisterInfoDto mapField = ccs.getMapField(getKey(), deviceId, DeviceRegisterInfoDto.class
        );
        logger.info("css get the key[{}]  map.key[{}]  map.value[{}] is cost[{}] ", getKey(), deviceId,
                mapField, (System.currentTimeMillis() - startTime));
        return mapField;
    }

    public void remove(String deviceId) {
        long startTime = System.currentTimeMillis();
        ccs.removeMapField(getKey(), deviceId);
        logger.info("css removeMapField the key[{}] ,  map.key[{}] is cost[{}] ", getKey(), deviceId,
                (System.currentTimeMillis() - startTime));
    }

    /**
     * Returns null when the map is missing or empty, before the timing log is written, so only
     * non-empty reads are logged, and then with the whole map.
     */
    public List<DeviceRegisterInfoDto> getAll() {
        long startTime = System.currentTimeMillis();
        Map<String, DeviceRegisterInfoDto> map = ccs.getAll(getKey(), DeviceRegisterInfoDto.class);
        if (MapUtils.isEmpty(map)) {
            return null;
        }
        logger.info("css getAll the key[{}] ,  map.value[{}] is cost[{}] ", getKey(), map,
                (System.currentTimeMillis() - startTime));
        return Lists.newArrayList(map.values());
    }
}
