package com.valdanix.rss.service.impl;

import com.valdanix.rss.cache.DeviceLimitInfoCache;
import com.valdanix.rss.cache.DeviceLimitLocalCache;
import com.valdanix.rss.dto.TenantIdLimitInfoDto;
import com.valdanix.rss.service.IDeviceLimitTypeService;
import com.valdanix.util.redis.ICentralCacheService;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Configuration;
import org.springframework.stereotype.Service;

/**
 * Active only when rss.acs.control.deviceLimType is "one"; the Two implementation uses "two".
 */
@Service
@Configuration
@ConditionalOnProperty(prefix = "rss",name = "acs.control.deviceLimType",havingValue = "one")
public class DeviceLimitTypeServiceOneImpl implements IDeviceLimitTypeService {

    @Autowired
    private DeviceLimitInfoCache deviceLimitInfoCache;

    @Autowired
    private ICentralCacheService ccs;

    @Autowired
    private DeviceLimitLocalCache localCache;


    /**
     * A device that returns false is counted against the first tenant that lists the type and
     * still has room. Example: with limit 2 the counter goes 0 to 1 to 2, and the third new device
     * gets true. Because the answer is cached locally, the same device is not counted twice
     * through isLimited. Synchronized, so that concurrent checks do not read the same counter.
     */
    @Override
    public synchronized boolean queryDeviceOrExist(String deviceId, String deviceType) {

        //查出所有租户的数据
        List<TenantIdLimitInfoDto> dtoList = deviceLimitInfoCache.getAll();
        //如果为空 设备一定不存在
        if (dtoList == null) {
            localCache.put("deviceIsLimit" + deviceId, false);
            return false;
        } else {
            //deviceType 不存在 说明不用限员检测
            List<String> deviceTypes = dtoList.stream().flatMap(s -> {
                Map<String, Integer> map = s.getDeviceTypeLimitNumber();
                // The type keys of all tenants are flattened, so duplicates may appear. Only
                // contains() is used on them.
                return map.keySet().stream();
            }).collect(Collectors.toList());

            if (!deviceTypes.contains(deviceType)) {
                localCache.put("deviceIsLimit" + deviceId, false);
                return false;
            } else {
                for (TenantIdLimitInfoDto dto : dtoList) {
                    //取出租户数量限员
                    Integer limit = dto.getDeviceTypeLimitNumber().get(deviceType);
                    if (limit != null) {
                        //查出来 租户对应的设备类型数量限制
                        Integer deviceCount = ccs.getObject("deviceTypeLimitNumber" + dto.getTenantId() + deviceType, Integer.class);
                        // A missing counter, for example when the tenant was stored without
                        // addTenantInfo, starts at 1 so that this device is counted.
                        if(deviceCount== null) {
                            // 第一次创建
                            ccs.putObject("deviceTypeLimitNumber" + dto.getTenantId() + deviceType, 1);
                            localCache.put("deviceIsLimit" + deviceId, false);
                            return false;
                        } else if(deviceCount < limit) {
                            //增加数量
                            ccs.putObject("deviceTypeLimitNumber" + dto.getTenantId() + deviceType, ++deviceCount);
                            localCache.put("deviceIsLimit" + deviceId, false);
                            return false;
                        }
                    }
                }
                //超过数量
                localCache.put("deviceIsLimit" + deviceId, true);
                return true;
            }
        }
    }
}
