// Stand-in for the BLE SDK's pairing message, which no registry serves: one pairing step of a device and its value.
package com.calrovia.plugin.ble.data;

public class LSDevicePairSetting implements IDeviceSetting {
    private final String deviceMac;
    private LSPairCommand pairCmd;
    private Object obj;
    private LSDeviceInfo device;
    private boolean cancelReconnect;

    public LSDevicePairSetting(String deviceMac) {
        this.deviceMac = deviceMac;
    }

    public String getDeviceMac() {
        return deviceMac;
    }

    public LSPairCommand getPairCmd() {
        return pairCmd;
    }

    public void setPairCmd(LSPairCommand pairCmd) {
        this.pairCmd = pairCmd;
    }

    public Object getObj() {
        return obj;
    }

    public void setObj(Object obj) {
        this.obj = obj;
    }

    public LSDeviceInfo getDevice() {
        return device;
    }

    public void setDevice(LSDeviceInfo device) {
        this.device = device;
    }

    public boolean isCancelReconnect() {
        return cancelReconnect;
    }

    public void setCancelReconnect(boolean cancelReconnect) {
        this.cancelReconnect = cancelReconnect;
    }

    public String logString() {
        return "PairSetting{" + deviceMac + ", " + pairCmd + ", obj=" + obj + ", cancelReconnect=" + cancelReconnect + '}';
    }
}
