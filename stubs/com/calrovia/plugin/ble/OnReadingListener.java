// Stand-in for the scale SDK's reading callbacks, which no registry serves.
package com.calrovia.plugin.ble;

import com.calrovia.plugin.ble.data.tracker.ATBatteryInfo;
import com.calrovia.plugin.ble.data.tracker.ATImageInfo;

public abstract class OnReadingListener {
    public void onDeviceBatteryInfoUpdate(String macAddress, ATBatteryInfo batteryInfo) {
    }

    public void onDeviceImageInfoUpdate(String macAddress, ATImageInfo imageInfo) {
    }
}
