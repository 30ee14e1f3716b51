/*
 * Mongo repository for DeviceRegisterInfo documents keyed by a String id.
 */
package com.valdanix.rss.dao;

import com.valdanix.rss.model.DeviceRegisterInfo;
import com.valdanix.util.mongo.BaseMongoRepository;

import org.springframework.stereotype.Repository;

@Repository
public interface DeviceRegisterInfoDao extends BaseMongoRepository<DeviceRegisterInfo,String> {
}
