/*
 * Adapts ConnectionCallback to ConnectionRequester: each onConnectedCountChanged value goes
 * straight to updateConnectedCount, with no other logic.
 */
package com.calrovia.plugin.ble.link.gatt;

import com.calrovia.plugin.ble.link.ConnectionCallback;

class ConnectCallbackAdapter implements ConnectionCallback {
    final ConnectionRequester manager;

    ConnectCallbackAdapter(ConnectionRequester manager) {
        this.manager = manager;
    }

    @Override
    public void onConnectedCountChanged(int delay) {
        manager.updateConnectedCount(delay);

    }
}
