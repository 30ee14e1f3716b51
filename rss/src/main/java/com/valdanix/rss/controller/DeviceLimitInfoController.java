/*
 * Exposes REST endpoints under rss/device/limit, open to any HTTP method, for managing tenant
 * device-limit settings and reading per-device limit status through IDeviceLimitService. The write
 * endpoints turn any exception into a failure Result carrying its message. The two queries return
 * a failure with a fixed not-found message when the service yields null.
 */
package com.valdanix.rss.controller;

import com.valdanix.dto.Result;
import com.valdanix.rss.dto.DeviceStatusInfoDto;
import com.valdanix.rss.dto.TenantIdLimitInfoDto;
import com.valdanix.rss.service.IDeviceLimitService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("rss/device/limit")
public class DeviceLimitInfoController {

    @Autowired
    IDeviceLimitService iDeviceLimitService;

    /**
     * 租户设备限流信息新增
     * @param dto
     * @return
     */
    @RequestMapping("add")
    public Result<?> addTenantLimitInfo(@RequestBody TenantIdLimitInfoDto dto){
        // Adding a tenant also sets its per-type device counters to zero in the central cache,
        // while update only replaces the stored settings.
        try {
            iDeviceLimitService.addTenantInfo(dto);
            return Result.newSuccess();
        }catch (Exception e){
            return Result.newFaild(e.getMessage());
        }
    }

    /**
     *  租户设备限流信息修改
     * @param dto
     * @return
     */
    @RequestMapping("update")
    public Result<?> updateTenantLimitInfo(@RequestBody TenantIdLimitInfoDto dto){
        try {
            iDeviceLimitService.updateTenantInfo(dto);
            return Result.newSuccess();
        }catch (Exception e){
            return Result.newFaild(e.getMessage());
        }
    }

    /**
     * 租户设备限流信息删除
     * @param tenantId
     * @return
     */
    @RequestMapping("delete")
    public Result<?> deleteTenantLimitInfo(String tenantId){
        try {
            iDeviceLimitService.deleteTenantInfo(tenantId);
            return Result.newSuccess();
        }catch (Exception e){
            return Result.newFaild(e.getMessage());
        }
    }

    /**
     * 租户信息查询
     * @param tenantId
     * @return
     */
    @RequestMapping("tenant")
    public Result<?> tenantLimitInfo(String tenantId){
        // These queries have no try block, so a service exception propagates to the framework
        // instead of becoming a failure Result.
        TenantIdLimitInfoDto dto = iDeviceLimitService.queryByTenantId(tenantId);
        if (dto != null){
            return Result.newSuccess(dto);
        }
        return Result.newFaild("未查到相关租户信息");
    }

    /**
     * 设备信息查询
     *
     * @param deviceId
     * @return
     */
    @RequestMapping("status")
    public Result<?> deviceLimitInfo(String deviceId) {
        // Look the device up with the combined key used on the message path, its type joined to
        // its id (for example cam01). The record exists only once saveDeviceInfo has run for that
        // device.
        DeviceStatusInfoDto dto = iDeviceLimitService.queryBydeviceId(deviceId);
        if (dto != null) {
            return Result.newSuccess(dto);
        }
        return Result.newFaild("未查到相关设备信息");
    }
}
