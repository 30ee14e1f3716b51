package com.valdanix.rss.service;

import com.valdanix.rss.dto.DeviceStatusInfoDto;
import com.valdanix.rss.dto.TenantIdLimitInfoDto;

/**
 * Per-tenant limits and per-device state used for count limiting.
 * AcsControlRssMessageProcessServiceImpl passes device ids as the device type followed by the
 * source device id.
 */
public interface IDeviceLimitService {
    /**
     * 添加租户信息
     * @param tenantIdLimitInfoDto
     */
    public void addTenantInfo(TenantIdLimitInfoDto tenantIdLimitInfoDto);

    /**
     * 更新租户信息
     * @param tenantIdLimitInfoDto
     */
    public void updateTenantInfo(TenantIdLimitInfoDto tenantIdLimitInfoDto);

    /**
     * 删除租户信息
     * @param tenantId
     */
    public void deleteTenantInfo(String tenantId);

    /**
     * 查租户信息
     * @param tenantId
     * @return
     */
    public TenantIdLimitInfoDto queryByTenantId(String tenantId);

    /**
     * 根据设备id 查询设备信息
     * @param deviceId
     * @return
     */
    public DeviceStatusInfoDto queryBydeviceId(String deviceId);

    /**
     * 新增设备信息
     * @param deviceId
     */
    public void saveDeviceInfo(String deviceId);

    /**
     * 判断该设备是否达到该设备类型限制
     * @param deviceId
     * @param deviceType
     * @return
     */
    public Boolean isLimited(String deviceId,String deviceType);

}
