// Stand-in for the BLE SDK's link from the OTA plugin to the tracker's sync worker, which no registry serves: the
// upgrade's state and progress go to the worker's callbacks, its packets to the worker's DFU writes.
package com.calrovia.plugin.ble.device.proto.A5;

import com.calrovia.plugin.ble.data.LSUpgradeState;
import com.calrovia.plugin.ble.device.proto.upgrade.OtaPlugin;

import java.util.UUID;

public class OtaDataListener implements OtaPlugin.Host {
    private final A5SyncWorker worker;

    public OtaDataListener(A5SyncWorker worker) {
        this.worker = worker;
    }

    @Override
    public void onUpgradeStateChanged(LSUpgradeState state, int value) {
        worker.callbackUpgradeState(state, value);
    }

    @Override
    public void reportUpgradeProgress(int progress) {
        worker.callbackUpgradeProgress(progress);
    }

    @Override
    public void handleResponseBytes(byte[] data, UUID characteristicUuid, int type) {
        worker.writeOtaFileData(data, characteristicUuid, type);
    }
}
