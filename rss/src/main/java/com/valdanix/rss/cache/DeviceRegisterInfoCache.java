/*
 * Caches device register records in memory, keyed by device id, for up to one hour after each
 * write. A miss loads the record through IDeviceRegisterInfoService. Broadcast handling keeps
 * entries current between loads by calling save and remove. A device the service does not know is
 * cached as a shared sentinel object, and get turns that sentinel back into null.
 */
package com.valdanix.rss.cache;

import com.alibaba.fastjson.JSON;
import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.valdanix.dms.dto.DeviceRegisterInfoDto;
import com.valdanix.rss.service.IDeviceRegisterInfoService;

import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 设备注册信息的缓存
 *
 */
@Component
public class DeviceRegisterInfoCache {
    private static final Logger logger = LoggerFactory.getLogger(DeviceRegisterInfoCache.class);

    @Autowired
    private IDeviceRegisterInfoService deviceRegisterInfoService;

    /**
     * This sentinel stands in for a missing record because a Guava loader may not return null. get
     * recognises it by reference, so it must never be handed to callers or saved as real data.
     */
    private DeviceRegisterInfoDto emptyValue = new DeviceRegisterInfoDto();

    // 本地缓存，写入一小时后失效，通过消息来更新
    private LoadingCache<String, DeviceRegisterInfoDto> cache = CacheBuilder.newBuilder()
            .expireAfterWrite(60, TimeUnit.MINUTES)
            .concurrencyLevel(16)
            .maximumSize(1000000)
            .build(new CacheLoader<String, DeviceRegisterInfoDto>() {
                @Override
                public DeviceRegisterInfoDto load(String deviceId) throws Exception {
                    // 未命中时通过服务查询，查不到则缓存空值
                    DeviceRegisterInfoDto model = deviceRegisterInfoService.getByDeviceId(deviceId);
                    if(model == null) {
                        logger.warn("no record in LoadingCache and not found for deviceId:{}", deviceId);
                        // Caching the sentinel stops repeated service lookups for an unknown id
                        // until the entry expires or save replaces it.
                        model = emptyValue;
                    }
                    return model;
                }
            });

    public void save(DeviceRegisterInfoDto dto) {
        cache.put(dto.getDeviceId(), dto);
        logger.info("saved device register to cache. {}", JSON.toJSONString(dto));
    }

    public void remove(String deviceId) {
        cache.invalidate(deviceId);
        logger.info("removed device register from cache, deviceId:{}", deviceId);
    }

    public DeviceRegisterInfoDto get(String deviceId) {
        DeviceRegisterInfoDto dto = null;
        try {
            // On a load failure the exception is logged and dto stays null, so the caller sees the
            // same null as for an unknown device.
            dto = cache.get(deviceId);
        } catch (ExecutionException e) {
            logger.error(e.toString(), e);
        }
        if(dto == emptyValue) {
            return null;
        }

        return dto;
    }



    public Map<String, DeviceRegisterInfoDto> getAll() {
        // This is Guava's live view of the cache, so it can hold sentinel entries for unknown
        // devices, which get would have hidden.
        return cache.asMap();
    }
}
