/*
 * Receives each BleDevice found by a scan, or the scan failure code.
 */
package com.kl.minttisdk.ble.callback;

import com.kl.minttisdk.ble.BleDevice;

public interface IBleScanCallback {

    void onScanResult(BleDevice bleDevice);


    void onScanFailed(int errorCode);
}
