// Stand-in for the BLE SDK's pairing callbacks, which no registry serves.
package com.calrovia.plugin.ble;

import com.calrovia.plugin.ble.data.LSDeviceInfo;
import com.calrovia.plugin.ble.data.LSDevicePairSetting;

public interface OnPairingListener {

    /** The pairing ended: 0 on success, else failure. */
    void onStateChanged(LSDeviceInfo deviceInfo, int status);

    void onMessageUpdate(String macAddress, LSDevicePairSetting setting);
}
