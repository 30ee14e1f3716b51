package com.valdanix.rss.service;

import com.valdanix.rss.dto.DeviceStatusInfoDto;
import com.valdanix.rss.dto.TenantIdLimitInfoDto;

/**
 * Tenant limit settings and per-device limit status. deviceLimitIs returning true makes the
 * message service drop the device's message.
 */
public interface IDeviceLimitService {
    /**
     * 租户设备限流信息新增
     * @param dto
     */
    void addTenantInfo(TenantIdLimitInfoDto dto);

    /**
     * 租户设备限流信息修改
     * @param dto
     */
    void updateTenantInfo(TenantIdLimitInfoDto dto);

    /**
     * 租户设备限流信息删除
     * @param tenantId
     */
    void deleteTenantInfo(String tenantId);


    /**
     * 租户信息查询
     * @param tenantId
     */
    TenantIdLimitInfoDto queryByTenantId(String tenantId);


    /**
     * 设备信息查询
     * @param deviceId
     * @return
     */
    DeviceStatusInfoDto queryBydeviceId(String deviceId);

    /**
     * 设备信息保存
     * @param deviceId
     */
    void saveDeviceInfo(String deviceId);


    /**
     * 设备限流结果查询
     * 包含一种及划分不同限流类型同时设备数超过租户设备限流数
     * @param deviceId
     * @param deviceType
     * @return
     */
    Boolean deviceLimitIs(String deviceId, String deviceType);

}
