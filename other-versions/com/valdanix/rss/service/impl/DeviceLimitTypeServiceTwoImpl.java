/*
 * Active when rss.deviceLimType is two, this check ignores the device type and asks the
 * device-tenant service, through the injected client, which tenants the device belongs to. A
 * device with at least one tenant is not limited, and one with none is limited. Either verdict is
 * stored in the local cache under deviceIsLimit plus the device id, where DeviceLimitServiceImpl
 * looks first.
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

/**
 * 租户设备限流配置类别二
 */
@Service
@Configuration
@ConditionalOnProperty(prefix = "rss", name = "deviceLimType", havingValue = "two")
public class DeviceLimitTypeServiceTwoImpl implements IDeviceLimitTypeService {

    @Autowired
    private  DeviceLimitLocalCache localCache;


    @Autowired
    private IDeviceTenantApiService feignClient;

    @Override
    public boolean queryDeviceOrExist(String deviceId, String deviceType) {
        Result<List<DeviceTenantDto>> listResult = feignClient.getByDeviceId(deviceId);
        if (listResult.getRet().size() >0){
            localCache.put("deviceIsLimit"+deviceId,false);
            return  false;
        }
        localCache.put("deviceIsLimit"+deviceId,true);
        return true;
    }
}
