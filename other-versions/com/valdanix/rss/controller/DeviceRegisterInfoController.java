/*
 * Exposes REST endpoints under rss/device/registerinfo that save, delete and look up device
 * registration records by passing each request straight to DeviceRegisterInfoServiceImpl. Every
 * endpoint catches any exception from the service and returns it as a failure Result that carries
 * only the exception message, so a service failure never reaches the caller as an HTTP error.
 */
package com.valdanix.rss.controller;

import com.valdanix.dms.dto.DeviceRegisterInfoDto;
import com.valdanix.dto.QueryResult;
import com.valdanix.dto.Result;
import com.valdanix.rss.service.impl.DeviceRegisterInfoServiceImpl;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;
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
	private DeviceRegisterInfoServiceImpl service;

	@PostMapping("save")
	public Result<?> save(@RequestBody List<DeviceRegisterInfoDto> list) {
		logger.info("the Method[save] receive parameter is [list[{}]]", list);
		try {
			service.save(list);
			return Result.newSuccess();
		} catch (Exception e) {
			return Result.newFaild(e.getMessage());
		}
	}
	
	@PostMapping("delete")
	public Result<?> delete(@RequestBody List<String> deviceIdList) {
		logger.info("the Method[delete] receive parameter is [deviceIdList[{}]]", deviceIdList);
		try {
			service.delete(deviceIdList);
			return Result.newSuccess();
		} catch (Exception e) {
			return Result.newFaild(e.getMessage());
		}
	}
	
	@GetMapping("getByDeviceId")
	public Result<?> getByDeviceId(String deviceId) {
		logger.info("the Method[getByDeviceId] receive parameter is [deviceId[{}]]", deviceId);
		try {
			DeviceRegisterInfoDto dto = service.getByDeviceId(deviceId);
			return Result.newSuccess(dto);
		} catch (Exception e) {
			return Result.newFaild(e.getMessage());
		}
	}
	
	@GetMapping("getAll")
	public Result<?> getAll() {
		try {
			List<DeviceRegisterInfoDto> list = service.getAll();
			// A null list and an empty list both map to an empty QueryResult, so callers get the
			// same success shape whether or not any records exist. Otherwise the list is paired
			// with its size, so 3 records give 3.
			if(CollectionUtils.isEmpty(list)) {
				return Result.newSuccess(new QueryResult());
			}
			return Result.newSuccess(new QueryResult(list, list.size()));
		} catch (Exception e) {
			return Result.newFaild(e.getMessage());
		}
	}

}
