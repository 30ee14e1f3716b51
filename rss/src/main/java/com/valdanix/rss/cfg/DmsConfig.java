/*
 * Binds the dms.* properties to two device flags, auto-registration and interception.
 */
package com.valdanix.rss.cfg;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;

/**
 * @Description: 设备管理配置文件
 **/
@ConfigurationProperties(prefix = "dms")
@Configuration
public class DmsConfig {

    /**
     * These are boxed Boolean fields, so they stay null rather than false when a property is
     * missing, and callers must handle null.
     */
    private Boolean deviceAutoRegister;
    private Boolean deviceIntercept;


    public Boolean getDeviceAutoRegister() {
        return deviceAutoRegister;
    }

    public void setDeviceAutoRegister(Boolean deviceAutoRegister) {
        this.deviceAutoRegister = deviceAutoRegister;
    }

    public Boolean getDeviceIntercept() {
        return deviceIntercept;
    }

    public void setDeviceIntercept(Boolean deviceIntercept) {
        this.deviceIntercept = deviceIntercept;
    }
}
