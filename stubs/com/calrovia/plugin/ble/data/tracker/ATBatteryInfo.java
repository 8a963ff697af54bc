// Stand-in for the scale SDK's battery info, which no registry serves: the level (%) is the first byte read from
// the device's battery characteristic; trackers add a flag (bit 0x02: the level is valid) and the voltage in mV
// (2 bytes, little-endian).
package com.calrovia.plugin.ble.data.tracker;

public class ATBatteryInfo {
    private int battery;
    private int flag;
    private int voltage;

    public ATBatteryInfo(byte[] data) {
        battery = data == null || data.length == 0 ? 0 : data[0] & 0xFF;
        flag = data == null || data.length < 2 ? 0 : data[1] & 0xFF;
        voltage = data == null || data.length < 4 ? 0 : (data[2] & 0xFF) | (data[3] & 0xFF) << 8;
    }

    public int getBattery() {
        return battery;
    }

    public void setBattery(int battery) {
        this.battery = battery;
    }

    public int getFlag() {
        return flag;
    }

    public int getVoltage() {
        return voltage;
    }

    @Override
    public String toString() {
        return "ATBatteryInfo{battery=" + battery + ", flag=" + flag + ", voltage=" + voltage + '}';
    }
}
