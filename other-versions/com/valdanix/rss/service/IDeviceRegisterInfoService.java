/*
 * Operations on device registration records keyed by device id, which RssDeviceMessageService
 * reads to decide whether a device is intercepted.
 */
package com.valdanix.rss.service;

import com.valdanix.dms.dto.DeviceRegisterInfoDto;

import java.util.List;

public interface IDeviceRegisterInfoService {

	void save(List<DeviceRegisterInfoDto> list);
	
	void save(DeviceRegisterInfoDto dto);
	
	void delete(List<String> deviceIdList);
	
	void delete(String deviceId);
	
	DeviceRegisterInfoDto getByDeviceId(String deviceId);
	
	List<DeviceRegisterInfoDto> getAll();
}
