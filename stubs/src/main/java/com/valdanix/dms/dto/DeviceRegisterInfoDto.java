/* Stand-in for the maker's library, written from this project's callers; not the original. */
package com.valdanix.dms.dto;

/**
 * A device's register record: who it belongs to and whether its messages are intercepted. The
 * device id is the device type followed by the device's own id.
 */
public class DeviceRegisterInfoDto {

    private String deviceId;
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
