/*
 * Answers whether a device is limited; true makes RssDeviceMessageService drop its messages.
 */
package com.valdanix.rss.service;

/**
 * 设备限流类型查询
 */
public interface IDeviceLimitTypeService {
    boolean queryDeviceOrExist(String deviceId,String deviceType);
}
