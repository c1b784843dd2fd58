package com.selvatra.cdb.model;

/**
 * A device paired with the user's account, as listed by the server.
 */
public class Device {
    private String deviceName;
    private String status;
    private String deviceId;

    public Device(String deviceName, String status, String deviceId) {
        this.deviceName = deviceName;
        this.status = status;
        this.deviceId = deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getStatus() {
        return status;
    }

    public String getDeviceId() {
        return deviceId;
    }
}
