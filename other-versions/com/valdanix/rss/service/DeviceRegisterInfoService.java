/*
 * Stores device registration records in a cache and reads them back by device id. The list
 * versions of save and delete pass each element to the single-item version. Saving only inserts:
 * if a record already exists for the id, the new one is dropped and the cached one stays.
 */
package com.valdanix.rss.service;

import com.valdanix.dms.dto.DeviceRegisterInfoDto;
import com.valdanix.rss.cache.DeviceRegisterInfoCache;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class DeviceRegisterInfoService implements IDeviceRegisterInfoService {

    @Autowired
    private DeviceRegisterInfoCache cache;

    @Override
    public void save(List<DeviceRegisterInfoDto> list) {
        // A null or empty list is a no-op.
        if(CollectionUtils.isEmpty(list)) {
            return;
        }
        for (DeviceRegisterInfoDto dto : list) {
            save(dto);
        }
    }

    @Override
    public void save(DeviceRegisterInfoDto dto) {
        // The existing record wins, so this cannot update fields such as the intercept flag. To
        // change one, delete it first and then save it again.
        if(getByDeviceId(dto.getDeviceId()) != null) {
            return;
        }
        // Creation time is stamped in epoch milliseconds only for new records, and it overwrites
        // any value the caller set.
        dto.setCreateTime(System.currentTimeMillis());
        cache.put(dto);
    }

    @Override
    public void delete(List<String> deviceIdList) {
        if(CollectionUtils.isEmpty(deviceIdList)) {
            return;
        }
        for (String deviceId : deviceIdList) {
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
