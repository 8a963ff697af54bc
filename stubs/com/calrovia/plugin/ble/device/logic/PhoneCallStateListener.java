// Stand-in for the BLE SDK's call state listener of the push manager, which no registry serves: queues each call
// state (code 1, the state as what, the number as obj) on the manager's handler.
package com.calrovia.plugin.ble.device.logic;

import android.os.Message;
import android.telephony.PhoneStateListener;

class PhoneCallStateListener extends PhoneStateListener {
    final DevicePushManager manager;

    PhoneCallStateListener(DevicePushManager manager) {
        this.manager = manager;
    }

    @Override
    public void onCallStateChanged(int state, String phoneNumber) {
        if (manager.handler != null) {
            Message message = manager.handler.obtainMessage(state, manager.callStateMessageType, 0, phoneNumber);
            manager.handler.sendMessage(message);
        }
    }
}
