/*
 * Stores device registration records in DeviceRegisterInfoCache keyed by device id. The list forms
 * of save and delete apply the single-record form to each element and ignore a null or empty list.
 */
package com.valdanix.rss.service.impl;

import com.valdanix.dms.dto.DeviceRegisterInfoDto;
import com.valdanix.rss.cache.DeviceRegisterInfoCache;
import com.valdanix.rss.service.IDeviceRegisterInfoService;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class DeviceRegisterInfoServiceImpl implements IDeviceRegisterInfoService {

	@Autowired
	private DeviceRegisterInfoCache cache;
	
	@Override
	public void save(List<DeviceRegisterInfoDto> list) {
		if(CollectionUtils.isEmpty(list)) {
			return;
		}
		for(DeviceRegisterInfoDto dto : list) {
			save(dto);
		}
	}

	@Override
	public void save(DeviceRegisterInfoDto dto) {
		// The first write wins. An id that is already cached is skipped, so its creation time and
		// intercept flag are kept, and a duplicate later in the same list is dropped as well.
		if(getByDeviceId(dto.getDeviceId()) != null) {
			return;
		}
		dto.setCreateTime(System.currentTimeMillis());
		cache.put(dto);
	}

	@Override
	public void delete(List<String> deviceIdList) {
		if(CollectionUtils.isEmpty(deviceIdList)) {
			return;
		}
		for(String deviceId : deviceIdList) {
			delete(deviceId);
		}
	}

	@Override
	public void delete(String deviceId) {
		cache.remove(deviceId);
	}

	@Override
	public DeviceRegisterInfoDto getByDeviceId(String deviceId) {
		return cache.get(deviceId);
	}

	@Override
	public List<DeviceRegisterInfoDto> getAll() {
		return cache.getAll();
	}

}
