// Stand-in for the BLE SDK's link status callback, which no registry serves.
package com.calrovia.plugin.ble.link;

public interface ConnectionCallback {

    default void onBluetoothStatus(int status) {
    }

    default void onConnectedCountChanged(int count) {
    }
}
