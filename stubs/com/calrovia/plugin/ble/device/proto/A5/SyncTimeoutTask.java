// Stand-in for the BLE SDK's file sync timeout, which no registry serves: a file sync the device leaves unanswered
// is cancelled.
package com.calrovia.plugin.ble.device.proto.A5;

import com.calrovia.plugin.ble.link.log.LogType;

class SyncTimeoutTask implements Runnable {
    private final A5FileSyncHandler owner;

    SyncTimeoutTask(A5FileSyncHandler owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.printLogMessage(owner.getGeneralLogInfo(owner.deviceAddress, "#FileSync.Timeout", LogType.File_Message, null, true));
        owner.cancelSync();
    }
}
