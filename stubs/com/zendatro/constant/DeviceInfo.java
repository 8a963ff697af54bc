// Stand-in for the HC03 SDK's device info, which no registry serves: the identity the device reports.
package com.zendatro.constant;

public class DeviceInfo {
    private final String deviceId;

    public DeviceInfo(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    @Override
    public String toString() {
        return "DeviceInfo{deviceId=" + deviceId + "}";
    }
}
