// Stand-in for the scale SDK's battery info, which no registry serves: the level (%) is the first byte read from
// the device's battery characteristic.
package com.calrovia.plugin.ble.data.tracker;

public class ATBatteryInfo {
    private final int battery;

    public ATBatteryInfo(byte[] data) {
        battery = data == null || data.length == 0 ? 0 : data[0] & 0xFF;
    }

    public int getBattery() {
        return battery;
    }
}
