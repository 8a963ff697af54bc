// Stand-in for the stethoscope SDK's battery listener (the SDK is not served by any registry).
package com.kl.minttisdk.ble.callback;

public interface IDeviceBatteryListener {
    void onBattery(int level);
}
