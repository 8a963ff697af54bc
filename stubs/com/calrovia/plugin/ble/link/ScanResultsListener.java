// Stand-in for the BLE SDK's scan listener, which no registry serves.
package com.calrovia.plugin.ble.link;

import com.calrovia.plugin.ble.data.LSDeviceInfo;

public interface ScanResultsListener {

    void onScanResults(LSDeviceInfo deviceInfo);

    void onScanFailure(int errorCode);
}
