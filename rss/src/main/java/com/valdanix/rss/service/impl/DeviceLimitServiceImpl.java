/*
 * Keeps per-tenant device-type limits and per-device status records, and answers whether a device
 * is over its limit. Tenant limits live in DeviceLimitInfoCache, while per-tenant counters and
 * device status records live in the central cache under keys made by joining a prefix with ids.
 * isLimited checks the local cache first. Otherwise it delegates to the configured
 * IDeviceLimitTypeService and writes the answer into the device's status record.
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
    private DeviceLimitLocalCache localCache;

    @Autowired
    IDeviceLimitTypeService deviceLimitTypeService;

    //数据初始化
    @Override
    public void addTenantInfo(TenantIdLimitInfoDto dto) {
        Map<String, Integer> deviceTypes = dto.getDeviceTypeLimitNumber();
        //初始化各设备类型的计数
        for (String deviceType : deviceTypes.keySet()) {
             // Each listed type gets its counter set to 0 under "deviceTypeLimitNumber" + tenantId
             // + type; for example, tenant t1 with type cam gives the key
             // deviceTypeLimitNumbert1cam.
             ccs.putObject("deviceTypeLimitNumber" + dto.getTenantId() + deviceType, 0);
        }
        deviceLimitInfoCache.put(dto);
    }

    //数据更新
    @Override
    public void updateTenantInfo(TenantIdLimitInfoDto dto) {

        deviceLimitInfoCache.put(dto);
    }

    //租户删除
    @Override
    public void deleteTenantInfo(String tenantId) {

        deviceLimitInfoCache.remove(tenantId);
    }

    //根据tenantId  查询对应的 限制数量
    @Override
    public TenantIdLimitInfoDto queryByTenantId(String tenantId) {

        return deviceLimitInfoCache.get(tenantId);
    }

    //根据deviceId ，获取状态详情表
    @Override
    public DeviceStatusInfoDto queryBydeviceId(String deviceId) {
       return ccs.getObject("rss:deviceLimit:info" + deviceId, DeviceStatusInfoDto.class);
    }

    //更新设备状态信息
    @Override
    public void saveDeviceInfo(String deviceId) {
           //更新保存设备信息
        if(ccs.getObject("rss:deviceLimit:info" + deviceId, DeviceStatusInfoDto.class)== null){
             DeviceStatusInfoDto dto = new DeviceStatusInfoDto();
             dto.setDeviceId(deviceId);
             // A first call creates a record that holds only the device id, with no update time
             // set.
             ccs.putObject("rss:deviceLimit:info" + deviceId, dto);
        } else{
            DeviceStatusInfoDto dto = ccs.getObject("rss:deviceLimit:info" + deviceId, DeviceStatusInfoDto.class);
            //对消息体进行更新，
            dto.setUpdateTime(System.currentTimeMillis());
            // Later calls refresh only the update time and keep every other field, including the
            // limit status.
            ccs.putObject("rss:deviceLimit:info" + deviceId, dto);
        }
    }

    @Override
    public Boolean isLimited(String deviceId, String deviceType) {

        //先查本地缓存
        Boolean cachedLimited = localCache.get("deviceIsLimit" + deviceId);
        if(cachedLimited!= null) {
            // A cached answer is returned without calling the limit-type service or touching the
            // status record.
            return  cachedLimited;
        }
        boolean devLimit = deviceLimitTypeService.queryDeviceOrExist(deviceId, deviceType);
        // Both implementations shown store their answer under the same "deviceIsLimit" + deviceId
        // local key, so the next call for this device is answered by the cached check above.
        this.saveDeviceStatus(deviceId, devLimit);

        return devLimit;
    }

    /**
     * Creates the record when saveDeviceInfo has not, as for data sent before the connection.
     */
    public void saveDeviceStatus(String deviceId, boolean status){
        DeviceStatusInfoDto dto = ccs.getObject("rss:deviceLimit:info" + deviceId, DeviceStatusInfoDto.class);
        if (dto == null) {
            dto = new DeviceStatusInfoDto();
            dto.setDeviceId(deviceId);
        }
        dto.setLimitStatus(status);
        ccs.putObject("rss:deviceLimit:info" + deviceId, dto);
    }

}
