/*
 * Adapts the link layer's ConnectionCallback by passing each reported connection status integer,
 * unchanged, to the LSBluetoothManager given at construction for analysis.
 */
package com.calrovia.plugin.ble;

import com.calrovia.plugin.ble.link.ConnectionCallback;

/**
 * BluetoothStatusForwarder
 * 
 */
class BluetoothStatusForwarder implements ConnectionCallback {

    final LSBluetoothManager bluetoothManager;

    BluetoothStatusForwarder(LSBluetoothManager bluetoothManager) {
        this.bluetoothManager = bluetoothManager;
    }

    @Override
    public void onBluetoothStatus(int connectStatus) {
        bluetoothManager.analyseBluetoothStatus(connectStatus);
    }
}
