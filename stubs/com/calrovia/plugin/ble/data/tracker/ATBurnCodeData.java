// Stand-in for the tracker SDK's burn code (factory identity) record, which no registry serves: laid out as
// ATBurnCodeSetting writes it, [command, device type (15 bytes), device id (12 bytes), manufacture data (6 bytes)],
// then the battery level the device adds; the state tells whether the device holds it.
package com.calrovia.plugin.ble.data.tracker;

import com.calrovia.plugin.ble.utils.ByteUtils;

import java.util.Arrays;

public class ATBurnCodeData extends ATDeviceData {
    private String deviceType;
    private String deviceId;
    private String manufactureData;
    private int battery;
    private boolean state;

    public ATBurnCodeData(byte[] data) {
        super(data);
    }

    @Override
    public void parse(byte[] data) {
        if (data == null || data.length < 34) {
            return;
        }
        cmd = data[0] & 0xff;
        deviceType = ByteUtils.bytesToString(Arrays.copyOfRange(data, 1, 16));
        deviceId = ByteUtils.bytesToString(Arrays.copyOfRange(data, 16, 28));
        manufactureData = ByteUtils.bytesToHex(Arrays.copyOfRange(data, 28, 34));
        battery = data.length > 34 ? data[34] & 0xff : 0;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getManufactureData() {
        return manufactureData;
    }

    public void setManufactureData(String manufactureData) {
        this.manufactureData = manufactureData;
    }

    public int getBattery() {
        return battery;
    }

    public void setBattery(int battery) {
        this.battery = battery;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    @Override
    public String toString() {
        return "ATBurnCodeData{type=" + deviceType + ", id=" + deviceId + ", data=" + manufactureData + ", battery="
                + battery + ", state=" + state + '}';
    }
}
