// Stand-in for the BLE SDK's scan listener of the sync controller, which no registry serves: queues scan results
// (code 1) and failures (code 3) on the controller's handler.
package com.calrovia.plugin.ble.device.logic;

import android.os.Message;

import com.calrovia.plugin.ble.data.LSDeviceInfo;
import com.calrovia.plugin.ble.link.ScanResultsListener;

class SyncScanResultsListener implements ScanResultsListener {
    final LSSyncController controller;

    SyncScanResultsListener(LSSyncController controller) {
        this.controller = controller;
    }

    @Override
    public void onScanResults(LSDeviceInfo deviceInfo) {
        Message message = controller.mSyncHandler.obtainMessage();
        message.arg1 = 1;
        message.obj = deviceInfo;
        controller.mSyncHandler.sendMessage(message);
    }

    @Override
    public void onScanFailure(int errorCode) {
        Message message = controller.mSyncHandler.obtainMessage();
        message.arg1 = 3;
        controller.mSyncHandler.sendMessage(message);
    }
}
