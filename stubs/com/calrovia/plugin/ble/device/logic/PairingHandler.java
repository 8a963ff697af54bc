// Stand-in for the BLE SDK's pairing thread handler, which no registry serves: hands each message to the manager.
package com.calrovia.plugin.ble.device.logic;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class PairingHandler extends Handler {
    final PairingManager manager;

    PairingHandler(PairingManager manager, Looper looper) {
        super(looper);
        this.manager = manager;
    }

    @Override
    public void handleMessage(Message msg) {
        manager.handleMessage(msg);
    }
}
