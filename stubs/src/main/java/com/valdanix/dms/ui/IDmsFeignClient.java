/* Stand-in for the maker's library, written from this project's callers; not the original. */
package com.valdanix.dms.ui;

import com.valdanix.dms.entity.DeviceStatus;
import com.valdanix.dto.Result;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * The DMS server's device status look-up, at dms.url.
 */
@FeignClient(name = "dms", contextId = "dmsFeignClient", url = "${dms.url}")
public interface IDmsFeignClient {

    /**
     * The status of a device, by device type followed by device id; null ret when unknown.
     */
    @GetMapping("/device/status")
    Result<DeviceStatus> getDeviceStatus(@RequestParam("deviceId") String deviceId);
}
