package com.valdanix.rss.service.impl;

import org.springframework.stereotype.Service;

/**
 * 设备注册listener
 */
@Service
public class DeviceRegisterListener {
}
