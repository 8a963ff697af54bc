// Stand-in for the BLE SDK's sync thread handler, which no registry serves: hands each message to the controller.
package com.calrovia.plugin.ble.device.logic;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class SyncHandler extends Handler {
    final LSSyncController controller;

    SyncHandler(LSSyncController controller, Looper looper) {
        super(looper);
        this.controller = controller;
    }

    @Override
    public void handleMessage(Message msg) {
        controller.postHandlerMessage(msg);
    }
}
