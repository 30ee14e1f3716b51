/*
 * Binds four Boolean switches from the properties under rss.acs.control: one overall enable flag,
 * and separate toggles for whitelist, blacklist and count-limit checks.
 */
package com.valdanix.rss.config;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;

/**
 *  数据权限 准入控制
 */
@ConfigurationProperties(prefix = "rss.acs.control")
@Configuration
public class AcsControlConfig {
    /**
     * These are boxed Booleans, so an unset property leaves the field null rather than false, and
     * callers must handle null before unboxing.
     */
    private Boolean enable;
    private Boolean enableWhitelist;
    private Boolean enableBlackList;
    private Boolean enableCountLimit;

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
