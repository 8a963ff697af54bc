// Stand-in for the BLE SDK's connection listener, which no registry serves.
package com.calrovia.plugin.ble.link.gatt;

public interface ConnectionListener {

    void onDataReceived(String macAddress, GattConnection connection, Object data);

    void onConnectStateChanged(String macAddress, ConnectStateConverter state, GattConnection connection);

    /** The connection gave up: no more retries. */
    void onReconnectCancel(String macAddress, GattConnection connection);
}
