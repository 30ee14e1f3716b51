/*
 * Binds the Spring Boot properties under rss.acs.control to four Boolean switches: overall access
 * control, whitelist, blacklist and count limiting.
 */
package com.valdanix.rss.cfg;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;

/**
 * Spring Boot fills the fields through the setters below, so each setter must stay public and keep
 * its JavaBean name for binding to work.
 */
@ConfigurationProperties(prefix = "rss.acs.control")
@Configuration
public class AcsControlConfig {

    /**
     * 是否开启访问控制
     */
    private Boolean enable;

    /**
     * 是否开启白名单控制
     */
    private Boolean enableWhitelist;

    /**
     * 是否开启黑名单控制
     */
    private Boolean enableBlackList;

    /**
     * 是否开启限流控制
     */
    private Boolean enableCountLimit;

    /**
     * A property that is absent from configuration leaves its field null, not false, so any caller
     * that unboxes a getter's result must check for null first.
     */
    public Boolean getEnable() {
        return enable;
    }

    public void setEnable(Boolean enable) {
        this.enable = enable;
    }

    public Boolean getEnableWhitelist() {
        return enableWhitelist;
    }

    public void setEnableWhitelist(Boolean enableWhitelist) {
        this.enableWhitelist = enableWhitelist;
    }

    public Boolean getEnableBlackList() {
        return enableBlackList;
    }

    public void setEnableBlackList(Boolean enableBlackList) {
        this.enableBlackList = enableBlackList;
    }

    public Boolean getEnableCountLimit() {
        return enableCountLimit;
    }

    public void setEnableCountLimit(Boolean enableCountLimit) {
        this.enableCountLimit = enableCountLimit;
    }
}
