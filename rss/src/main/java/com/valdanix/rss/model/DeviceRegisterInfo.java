/*
 * MongoDB document with a device's registration: whether it is intercepted, plus user, project and
 * description fields and create and update times. The tests register devices under the composite
 * id, the type followed by the device id, so the same form is expected here.
 */
package com.valdanix.rss.model;

import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.mapping.Document;

/**
 * 设备注册信息, one document per device, its id the device id.
 */
@Document
public class DeviceRegisterInfo {

    /**
     * Mapped to Mongo's _id, so each device id has at most one registration in the collection.
     */
    @Id
    private String deviceId;

    /**
     * Boxed, so it can be null as well as true or false. In the blacklist test a device saved with
     * true has one of its two messages dropped, while a device with no record passes both.
     */
    private Boolean intercepted;

    private String user;

    private String projectCode;

    private String projectName;

    private String keyboarder;

    private String description;

    private Long createTime;

    private Long updateTime;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public Boolean getIntercepted() {
        return intercepted;
    }

    public void setIntercepted(Boolean intercepted) {
        this.intercepted = intercepted;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getProjectCode() {
        return projectCode;
    }

    public void setProjectCode(String projectCode) {
        this.projectCode = projectCode;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getKeyboarder() {
        return keyboarder;
    }

    public void setKeyboarder(String keyboarder) {
        this.keyboarder = keyboarder;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public Long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Long updateTime) {
        this.updateTime = updateTime;
    }
}
