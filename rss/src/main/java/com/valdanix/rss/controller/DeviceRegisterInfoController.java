/*
 * Accepts HTTP requests to create, change, remove and query device register info records, and
 * passes each one straight to IDeviceRegisterInfoService. Every endpoint logs its input (request
 * bodies are serialized to JSON with fastjson), calls one service method, and wraps the outcome in
 * a Result. Any exception from the service is logged with its stack trace and returned as a failed
 * Result that carries only the message, so the client gets a response body rather than a
 * propagated exception.
 */
package com.valdanix.rss.controller;

import com.alibaba.fastjson.JSON;
import com.valdanix.device.util.query.QueryCondition;
import com.valdanix.dms.dto.DeviceRegisterInfoDto;
import com.valdanix.dto.QueryResult;
import com.valdanix.dto.Result;
import com.valdanix.rss.service.IDeviceRegisterInfoService;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("rss/device/registerinfo")
public class DeviceRegisterInfoController {
    private static final Logger logger = LoggerFactory.getLogger(DeviceRegisterInfoController.class);

    @Autowired
    private IDeviceRegisterInfoService service;

    @PostMapping("save")
    public Result<?> save(@RequestBody List<DeviceRegisterInfoDto> list) {
        try {
            // Logging sits inside the try, so an error while serializing the list for the log also
            // ends as a failed Result.
            logger.info("save - list:{}", JSON.toJSONString(list));
            // The body is a List, so the list overload of service.save is called rather than the
            // single-record one.
            service.save(list);
            return Result.newSuccess();
        } catch (Exception e) {
            logger.error(e.toString(), e);
            return Result.newFaild(e.getMessage());
        }
    }

    @PostMapping("update")
    public Result<?> update(@RequestBody List<DeviceRegisterInfoDto> list) {
        try {
            logger.info("update - list:{}", JSON.toJSONString(list));
            service.update(list);
            return Result.newSuccess();
        } catch (Exception e) {
            logger.error(e.toString(), e);
            return Result.newFaild(e.getMessage());
        }
    }

    /**
     * Unlike save and update, the body here is a plain JSON array of device id strings, not DTOs.
     */
    @PostMapping("delete")
    public Result<?> delete(@RequestBody List<String> deviceIdList) {
        try {
            logger.info("delete - deviceIdList:{}", JSON.toJSONString(deviceIdList));
            service.delete(deviceIdList);
            return Result.newSuccess();
        } catch (Exception e) {
            logger.error(e.toString(), e);
            return Result.newFaild(e.getMessage());
        }
    }

    @GetMapping("getByDeviceId")
    public Result<?> getByDeviceId(String deviceId) {
        try {
            logger.info("getByDeviceId - deviceId:{}", deviceId);
            DeviceRegisterInfoDto dto = service.getByDeviceId(deviceId);
            return Result.newSuccess(dto);
        } catch (Exception e) {
            logger.error(e.toString(), e);
            return Result.newFaild(e.getMessage());
        }
    }


    /**
     * This is a POST because the QueryCondition is read from the JSON request body; service.get
     * returns one QueryResult page of DTOs.
     */
    @PostMapping("getPage")
    public Result<QueryResult<DeviceRegisterInfoDto>> getPage(@RequestBody QueryCondition condition) {
        try {
            logger.info("getPage - condition: {}", JSON.toJSONString(condition));
            QueryResult<DeviceRegisterInfoDto> qr = service.get(condition);
            return Result.newSuccess(qr);
        } catch (Exception e) {
            logger.error(e.toString(), e);
            return Result.newFaild(e.getMessage());
        }
    }
}
