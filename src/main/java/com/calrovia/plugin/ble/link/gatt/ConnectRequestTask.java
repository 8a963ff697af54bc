/*
 * When run, sends ConnectionRequester's pending connection request, and does nothing if none is
 * pending. It first logs the device MAC and the manager's connect interval, then passes that same
 * pending connection to sendConnectionRequest.
 */
package com.calrovia.plugin.ble.link.gatt;

import android.util.Log;

import com.calrovia.plugin.ble.link.log.LogType;

class ConnectRequestTask implements Runnable {

    final ConnectionRequester manager;

    ConnectRequestTask(ConnectionRequester manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        if (manager.pendingConnection == null) {
            return;
        }
        StringBuffer buffer = new StringBuffer();
        buffer.append("#sendConnectRequest.Delay=");
        buffer.append(manager.pendingConnection.getDeviceMac());
        buffer.append("; interval=");
        int interval = manager.getConnectInterval();
        buffer.append(interval);
        manager.printLog(manager.pendingConnection.getDeviceMac(), LogType.Operating_Msg, buffer.toString(), Log.DEBUG);
        manager.sendConnectionRequest(manager.pendingConnection);
    }
}
