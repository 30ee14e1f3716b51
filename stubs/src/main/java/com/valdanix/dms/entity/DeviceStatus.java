/* Stand-in for the maker's library, written from this project's callers; not the original. */
package com.valdanix.dms.entity;

/**
 * Where a device is connected, if it is.
 */
public class DeviceStatus {

    private String deviceId;
    private String nodeId;
    private boolean connected;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getNodeId() {
        return nodeId;
    }

    public void setNodeId(String nodeId) {
        this.nodeId = nodeId;
    }

    public boolean isConnected() {
        return connected;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }
}
