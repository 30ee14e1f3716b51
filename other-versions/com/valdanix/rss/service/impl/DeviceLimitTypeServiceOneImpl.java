package com.valdanix.rss.service.impl;

import com.valdanix.rss.cache.DeviceLimitInfoCache;
import com.valdanix.rss.cache.DeviceLimitLocalCache;
import com.valdanix.rss.dto.TenantIdLimitInfoDto;
import com.valdanix.rss.service.IDeviceLimitTypeService;
import com.valdanix.util.redis.ICentralCacheService;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Configuration;
import org.springframework.stereotype.Service;

/**
 * 租户设备限流配置类别一
 */
@Service
@Configuration
@ConditionalOnProperty(prefix = "rss", name = "deviceLimType", havingValue = "one")
public class DeviceLimitTypeServiceOneImpl implements IDeviceLimitTypeService {
    @Autowired
    private DeviceLimitInfoCache deviceLimitInfoCache;

    @Autowired
    private ICentralCacheService ccs;

    @Autowired
    private  DeviceLimitLocalCache localCache;


    private static final String DEVICE_TYPE_LIMIT_NUMBER = "deviceTypeLimitNumber";

    /**
     * Active when rss.deviceLimType is "one". A device is limited only when every tenant that
     * limits its type is full. Synchronized, so that concurrent checks do not read the same
     * counter.
     */
    @Override
    public synchronized boolean queryDeviceOrExist(String deviceId,String deviceType) {
        List<TenantIdLimitInfoDto> dtoList = deviceLimitInfoCache.getAll();
        //查看租户限流缓存中没数据
        if (dtoList == null){
            // With no tenant settings cached, no device is limited.
            localCache.put("deviceIsLimit"+deviceId,false);
            return false;
        }
        //获取租户限流集合中所有的设备类型
        List<String> deviceTypes = dtoList.stream().flatMap(s -> {
            // Collects device types across all tenants. Duplicates do no harm because only
            // membership is checked.
            Map<String,Integer> map = s.getDeviceTypeLimitNumber();
            Stream<String> s1 = Arrays.stream(map.keySet().toArray(new String[]{}));
            return s1;
        }).collect(Collectors.toList());
        //若限流集合中不包含当前设备类型不限流
        if (!deviceTypes.contains(deviceType)){
            localCache.put("deviceIsLimit"+deviceId,false);
            return false;
        }
        // Tenants are tried in list order, and the device is counted against the first one that
        // has room.
        for (TenantIdLimitInfoDto dto : dtoList){
            Integer limit = dto.getDeviceTypeLimitNumber().get(deviceType);
            if (limit != null){
                Integer limitType = ccs.getObject(DEVICE_TYPE_LIMIT_NUMBER+dto.getTenantId() + deviceType,Integer.class);
                if (limitType == null){
                    ccs.putObject(DEVICE_TYPE_LIMIT_NUMBER+dto.getTenantId() + deviceType,1);
                    localCache.put("deviceIsLimit"+deviceId,false);
                    return false;
                }
                // The check comes before the increment, so a limit of 2 admits two devices:
                // counters 0 and 1 pass, and 2 fails. A missing counter is set to 1, which also
                // admits two.
                if (limitType < limit){
                    ccs.putObject(DEVICE_TYPE_LIMIT_NUMBER+dto.getTenantId() + deviceType,limitType+1);
                    localCache.put("deviceIsLimit"+deviceId,false);
                    return false;
                }
            }
        }
        // Reached when every tenant limiting this type is at its limit.
        localCache.put("deviceIsLimit"+deviceId,true);
        return true;
    }

}
