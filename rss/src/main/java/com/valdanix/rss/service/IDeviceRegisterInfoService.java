/*
 * Service contract behind DeviceRegisterInfoController. It offers single-record and batch
 * overloads for save, update and delete by device id, a lookup by device id, and a paged query
 * driven by a QueryCondition. All methods except getByDeviceId declare Exception, which the
 * controller turns into a failed Result.
 */
package com.valdanix.rss.service;

import com.valdanix.device.util.query.QueryCondition;
import com.valdanix.dms.dto.DeviceRegisterInfoDto;
import com.valdanix.dto.QueryResult;

import java.util.List;

public interface IDeviceRegisterInfoService {

    void save(List<DeviceRegisterInfoDto> list) throws Exception;

    void update(List<DeviceRegisterInfoDto> list) throws Exception;

    void save(DeviceRegisterInfoDto info) throws Exception;

    void update(DeviceRegisterInfoDto info) throws Exception;

    void delete(List<String> deviceIdList) throws Exception;

    void delete(String deviceId) throws Exception;

    DeviceRegisterInfoDto getByDeviceId(String deviceId);

    QueryResult<DeviceRegisterInfoDto> get(QueryCondition condition) throws Exception;
}
