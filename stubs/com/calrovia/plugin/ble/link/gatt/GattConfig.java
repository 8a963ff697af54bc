// Stand-in for the BLE SDK's view of a connection that its GATT handlers get, which no registry serves.
package com.calrovia.plugin.ble.link.gatt;

import android.bluetooth.BluetoothGatt;

public interface GattConfig extends GattPushListener {

    ConnectMode getConnectMode();

    void setConnectMode(ConnectMode connectMode);

    ConnectStateConverter getConnectionState();

    void updateConnectionState(String address, ConnectStateConverter state);

    void cancelGattConnection(DisconnectReason reason);

    void cancelTimeout();

    void sendCallbackData(Object data);

    BluetoothGatt getGatt();
}
