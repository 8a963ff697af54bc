// Stand-in for the BLE SDK's A5 package listener of the sync worker, which no registry serves: each package is
// answered by the worker and then handed, on the worker's thread, to its data callbacks; the login package also
// marks the login done and, once notifications are on, moves the sync on to the auth response.
package com.calrovia.plugin.ble.device.proto.A5;

import android.os.Handler;
import android.os.Message;

import com.calrovia.plugin.ble.device.proto.BleOperationState;
import com.calrovia.plugin.ble.device.proto.DataPackage;
import com.calrovia.plugin.ble.device.proto.DecodeListener;

class A5DecodeListener extends DecodeListener {
    private final A5SyncWorker worker;

    A5DecodeListener(A5SyncWorker worker) {
        this.worker = worker;
    }

    @Override
    public void onDataPackage(String mac, DataPackage pack) {
        worker.analyzeDataPacket(pack);
        Handler handler = worker.getWorkerHandler();
        if (handler != null) {
            Message msg = handler.obtainMessage();
            msg.arg1 = worker.MSG_CALLBACKS_DATA_PACKET;
            msg.obj = pack;
            handler.sendMessage(msg);
        }
    }

    @Override
    public void onLoginPackage(String mac, DataPackage pack) {
        if (!pack.isSuccess()) {
            return;
        }
        onDataPackage(mac, pack);
        worker.isLoginSuccess = true;
        if (worker.isSetNotifyDone && worker.currentWorkingflow == BleOperationState.ENABLE_CHARACTERISTIC) {
            worker.currentWorkingflow = worker.getNextWorkingflow();
            if (worker.currentWorkingflow == BleOperationState.WRITE_AUTH_RESPONSE) {
                worker.handleProtocolWorkingflow(worker.currentWorkingflow);
            }
        }
    }
}
