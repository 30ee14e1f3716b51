/* Stand-in for the maker's library, written from this project's callers; not the original. */
package com.valdanix.dms.api.service;

import com.valdanix.dms.dto.DeviceTenantDto;
import com.valdanix.dto.Result;

import java.util.List;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * The DMS server's device-tenant look-up, at dms.url.
 */
@FeignClient(name = "dms", contextId = "deviceTenantApiService", url = "${dms.url}")
public interface IDeviceTenantApiService {

    /**
     * The tenants the device is bound to; empty when none.
     */
    @GetMapping("/device/tenant")
    Result<List<DeviceTenantDto>> getByDeviceId(@RequestParam("deviceId") String deviceId);
}
