// Stand-in for the BLE SDK's session of a connected tracker, which no registry serves: the device, its worker
// handler and its link state, which it follows as the listener of its own state and data.
package com.calrovia.plugin.ble.device.logic.filesync;

import android.os.Handler;

import com.calrovia.plugin.ble.OnSyncingListener;
import com.calrovia.plugin.ble.data.LSConnectState;

public class DeviceLogicHandler extends OnSyncingListener {
    public final String deviceId;
    private final Handler handler;
    private LSConnectState state = LSConnectState.Unknown;

    public DeviceLogicHandler(String deviceId, Handler handler) {
        this.deviceId = deviceId;
        this.handler = handler;
    }

    public OnSyncingListener getDataListener() {
        return this;
    }

    public OnSyncingListener getStateListener() {
        return this;
    }

    @Override
    public void onStateChanged(String macAddress, LSConnectState state) {
        this.state = state;
    }

    public void onConnected(String macAddress) {
        state = LSConnectState.ConnectSuccess;
    }

    /** The session ends: the work still queued for it is dropped. */
    public void release(String macAddress) {
        state = LSConnectState.Disconnect;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }
}
