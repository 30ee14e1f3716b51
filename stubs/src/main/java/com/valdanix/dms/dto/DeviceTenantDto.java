/* Stand-in for the maker's library, written from this project's callers; not the original. */
package com.valdanix.dms.dto;

/**
 * A device's binding to a tenant.
 */
public class DeviceTenantDto {

    private String deviceId;
    private String tenantId;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }
}
