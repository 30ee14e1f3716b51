package com.valdanix.rss.dto;

import java.util.Map;

/**
 * 租户设备限流信息: the most devices of each device type that a tenant may have.
 */
public class TenantIdLimitInfoDto {

    private String tenantId;

    private Map<String, Integer> deviceTypeLimitNumber;

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public Map<String, Integer> getDeviceTypeLimitNumber() {
        return deviceTypeLimitNumber;
    }

    public void setDeviceTypeLimitNumber(Map<String, Integer> deviceTypeLimitNumber) {
        this.deviceTypeLimitNumber = deviceTypeLimitNumber;
    }
}
