/*
 * Plain holder for a device's status record: the device id, its last update time and its count
 * limit outcome.
 */
package com.valdanix.rss.dto;

/**
 * 设备状态信息: when the device last connected and whether it is count limited.
 */
public class DeviceStatusInfoDto {

    private String deviceId;

    private Long updateTime;

    /**
     * Served as limitStatus by the status endpoint; in the type one test it is true for the third
     * device once a limit of 2 is full.
     */
    private Boolean limitStatus;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public Long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Long updateTime) {
        this.updateTime = updateTime;
    }

    public Boolean getLimitStatus() {
        return limitStatus;
    }

    public void setLimitStatus(Boolean limitStatus) {
        this.limitStatus = limitStatus;
    }
}
