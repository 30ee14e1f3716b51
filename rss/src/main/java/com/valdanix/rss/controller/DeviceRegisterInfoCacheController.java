/*
 * Serves a read-only HTTP view of the device register info cache. One GET endpoint returns every
 * cached entry or the entry for one device id, wrapped in a Result. Any failure is logged and
 * returned as a failed Result that carries the exception message.
 */
package com.valdanix.rss.controller;

import com.valdanix.dto.Result;
import com.valdanix.rss.cache.DeviceRegisterInfoCache;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("rss/device/registerinfo/cache")
public class DeviceRegisterInfoCacheController {
    private static final Logger logger = LoggerFactory.getLogger(DeviceRegisterInfoCacheController.class);

    @Autowired
    private DeviceRegisterInfoCache cache;

    @GetMapping("get")
    public Result<?> get(@RequestParam(required = false) String deviceId) {
        logger.info("get - deviceId:{}", deviceId);
        try {
            // StringUtils.isEmpty treats a missing parameter (null) and an empty string the same
            // way, so both return the whole cache through getAll.
            if (StringUtils.isEmpty(deviceId)) {
                return Result.newSuccess(cache.getAll());
            } else {
                return Result.newSuccess(cache.get(deviceId));
            }
        } catch (Exception e) {
            logger.error(e.toString(), e);
            return Result.newFaild(e.getMessage());
        }
    }
}
