/*
 * Decides the limit by asking the device-tenant API whether the device is bound to any tenant;
 * this bean is selected when rss.acs.control.deviceLimType is two.
 */
package com.valdanix.rss.service.impl;

import com.valdanix.dms.api.service.IDeviceTenantApiService;
import com.valdanix.dms.dto.DeviceTenantDto;
import com.valdanix.dto.Result;
import com.valdanix.rss.cache.DeviceLimitLocalCache;
import com.valdanix.rss.service.IDeviceLimitTypeService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Configuration;
import org.springframework.stereotype.Service;

@Service
@Configuration
@ConditionalOnProperty(prefix = "rss", name = "acs.control.deviceLimType", havingValue = "two")
public class DeviceLimitTypeServiceTwoImpl implements IDeviceLimitTypeService {

    @Autowired
    private DeviceLimitLocalCache localCache;

    @Autowired
    private IDeviceTenantApiService feignClient;

    @Override
    public boolean queryDeviceOrExist(String deviceId, String deviceType) {

        Result<List<DeviceTenantDto>> listResult = feignClient.getByDeviceId(deviceId);
        // A non-empty list of tenant bindings means the device is not limited (false), and an
        // empty list means it is limited (true). Either answer is cached locally under
        // "deviceIsLimit" + deviceId.
        if (listResult.getRet().size() > 0) {
             localCache.put("deviceIsLimit" + deviceId, false);
            return false;
        }
        localCache.put("deviceIsLimit" + deviceId, true);
        return true;
    }
}
