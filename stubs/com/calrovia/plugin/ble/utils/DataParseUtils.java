// Stand-in for the BLE SDK's tracker value helpers, which no registry serves.
package com.calrovia.plugin.ble.utils;

import com.calrovia.plugin.ble.data.LSDeviceInfo;

public final class DataParseUtils {

    private DataParseUtils() {
    }

    /** A tracker's level (%) from its cell voltage (mV), linear from 3400 mV (empty) to 4200 mV (full). */
    public static int getPedometerBattery(LSDeviceInfo device, int voltage) {
        return Math.max(0, Math.min(100, (voltage - 3400) / 8));
    }
}
