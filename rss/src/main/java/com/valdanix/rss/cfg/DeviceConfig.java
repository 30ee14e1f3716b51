/*
 * Binds the rss.deviceIntercept property to a Boolean flag; since the field is a wrapper type, it
 * stays null when the property is not set.
 */
package com.valdanix.rss.cfg;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;

/**
 * 设备相关配置
 **/
@ConfigurationProperties(prefix = "rss")
@Configuration
public class DeviceConfig {
	private Boolean deviceIntercept;

	public Boolean getDeviceIntercept() {
		return deviceIntercept;
	}

	public void setDeviceIntercept(Boolean deviceIntercept) {
		this.deviceIntercept = deviceIntercept;
	}
}
