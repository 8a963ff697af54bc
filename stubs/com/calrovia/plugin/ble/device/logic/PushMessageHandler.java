// Stand-in for the BLE SDK's push thread handler, which no registry serves: runs the manager's call states and
// notifications; a call notification the device hasn't answered in time is sent again, other timeouts end the push.
package com.calrovia.plugin.ble.device.logic;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.calrovia.plugin.ble.device.ancs.AncsMessage;

class PushMessageHandler extends Handler {
    final DevicePushManager manager;

    PushMessageHandler(DevicePushManager manager, Looper looper) {
        super(looper);
        this.manager = manager;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.arg1 == manager.sendMessageType && msg.obj instanceof AncsMessage) {
            manager.notifyDevices((AncsMessage) msg.obj);
        } else if (msg.arg1 == manager.incomingCallType && msg.obj instanceof AncsMessage) {
            manager.dispatchPush((AncsMessage) msg.obj);
        } else if (msg.arg1 == manager.callStateMessageType && !(msg.obj instanceof AncsMessage)) {
            manager.handleCallState(msg.what, (String) msg.obj);
        }
    }
}
