// Stand-in for the scale SDK's device description, which no registry serves: what a search finds and what the
// manager is given to sync.
package com.calrovia.plugin.ble.data;

public class LSDeviceInfo {
    private String macAddress;
    private String broadcastID;
    private String protocolType;
    private LSDeviceType deviceType;
    private String deviceSn;

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public String getBroadcastID() {
        return broadcastID;
    }

    public void setBroadcastID(String broadcastID) {
        this.broadcastID = broadcastID;
    }

    public String getProtocolType() {
        return protocolType;
    }

    public void setProtocolType(String protocolType) {
        this.protocolType = protocolType;
    }

    public LSDeviceType getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(LSDeviceType deviceType) {
        this.deviceType = deviceType;
    }

    public String getDeviceSn() {
        return deviceSn;
    }

    public void setDeviceSn(String deviceSn) {
        this.deviceSn = deviceSn;
    }

    @Override
    public String toString() {
        return "LSDeviceInfo{mac=" + macAddress + ", broadcastID=" + broadcastID + ", protocol=" + protocolType
                + ", type=" + deviceType + ", sn=" + deviceSn + '}';
    }
}
