/*
 * Captures a device address and its BluetoothGatt so that ConnectionRequester.onStateChangeExecute
 * can handle a state change later, on whichever thread runs this task.
 */
package com.calrovia.plugin.ble.link.gatt;

import android.bluetooth.BluetoothGatt;

class ConnectStateTask implements Runnable {
    final BluetoothGatt gatt;
    final String address;
    final ConnectionRequester manager;


    ConnectStateTask(ConnectionRequester manager, String address, BluetoothGatt gatt) {
        this.manager = manager;
        this.address = address;
        this.gatt = gatt;

    }

    @Override
    public void run() {
        manager.onStateChangeExecute(address, gatt);
    }
}
