/*
 * Keeps per-tenant device-type limits and per-device status for the message path. Tenant settings
 * go to DeviceLimitInfoCache, while per-type counters and per-device status records live in the
 * central cache. RssDeviceMessageService calls saveDeviceInfo on connection messages and
 * deviceLimitIs on device messages. The verdict comes from whichever IDeviceLimitTypeService
 * rss.deviceLimType activates.
 */
package com.valdanix.rss.service.impl;

import com.valdanix.rss.cache.DeviceLimitInfoCache;
import com.valdanix.rss.cache.DeviceLimitLocalCache;
import com.valdanix.rss.dto.DeviceStatusInfoDto;
import com.valdanix.rss.dto.TenantIdLimitInfoDto;
import com.valdanix.rss.service.IDeviceLimitService;
import com.valdanix.rss.service.IDeviceLimitTypeService;
import com.valdanix.util.redis.ICentralCacheService;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class DeviceLimitServiceImpl implements IDeviceLimitService {

    @Autowired
    private DeviceLimitInfoCache deviceLimitInfoCache;

    @Autowired
    private ICentralCacheService ccs;

    @Autowired
    private  DeviceLimitLocalCache localCache;

    @Autowired
    IDeviceLimitTypeService deviceLimitTypeService;


    private static final String DEVICE_TYPE_LIMIT_NUMBER = "deviceTypeLimitNumber";

    @Override
    public void addTenantInfo(TenantIdLimitInfoDto dto) {
        Map<String,Integer> deviceTypes = dto.getDeviceTypeLimitNumber();
        for (String deviceType : deviceTypes.keySet()){
            // Each limited type starts its counter at zero. For example, tenant t1 limiting type
            // cam gets key deviceTypeLimitNumbert1cam set to 0. updateTenantInfo does not reset
            // these counters.
            ccs.putObject(DEVICE_TYPE_LIMIT_NUMBER+dto.getTenantId() + deviceType,0);
        }
        deviceLimitInfoCache.put(dto);
    }

    @Override
    public void updateTenantInfo(TenantIdLimitInfoDto dto) {
        deviceLimitInfoCache.put(dto);
    }

    @Override
    public void deleteTenantInfo(String tenantId) {
        deviceLimitInfoCache.remove(tenantId);
    }

    @Override
    public TenantIdLimitInfoDto queryByTenantId(String tenantId) {

        return deviceLimitInfoCache.get(tenantId);
    }

    @Override
    public DeviceStatusInfoDto queryBydeviceId(String deviceId) {
        return  ccs.getObject("rss:deviceLimit:info"+deviceId,DeviceStatusInfoDto.class);
    }

    @Override
    public void saveDeviceInfo(String deviceId) {
        // The key is rss:deviceLimit:info plus the combined type-and-id device string. The first
        // call stores a record holding only the device id, and later calls refresh its update
        // time.
        if (ccs.getObject("rss:deviceLimit:info"+deviceId,DeviceStatusInfoDto.class) == null){
            DeviceStatusInfoDto dto = new DeviceStatusInfoDto();
            dto.setDeviceId(deviceId);
            ccs.putObject("rss:deviceLimit:info"+deviceId,dto);
        }else {
            DeviceStatusInfoDto dto = ccs.getObject("rss:deviceLimit:info"+deviceId,DeviceStatusInfoDto.class);
            dto.setUpdateTime(System.currentTimeMillis());
            ccs.putObject("rss:deviceLimit:info"+deviceId,dto);
        }
    }

    @Override
    public Boolean deviceLimitIs(String deviceId, String deviceType) {
       // The type service stores each verdict here, so a device keeps its first verdict for as
       // long as the local cache holds it.
       Boolean deviceIs = localCache.get("deviceIsLimit"+deviceId);
        if (deviceIs != null){
            return deviceIs;
        }
        Boolean devLimit = deviceLimitTypeService.queryDeviceOrExist(deviceId,deviceType);
        saveDeviceStatus(deviceId,devLimit);
        return devLimit;
    }

    /**
     * Relies on saveDeviceInfo having already stored the device's status record, because this
     * method reads that record, sets the limit flag and writes it back.
     */
    public void saveDeviceStatus(String deviceId, boolean status){
        DeviceStatusInfoDto dto = ccs.getObject("rss:deviceLimit:info"+deviceId,DeviceStatusInfoDto.class);
       dto.setLimitStatus(status);
        ccs.putObject("rss:deviceLimit:info"+deviceId,dto);
    }
}
