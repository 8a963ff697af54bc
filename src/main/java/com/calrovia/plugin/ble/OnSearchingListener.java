package com.calrovia.plugin.ble;

import android.bluetooth.BluetoothDevice;

import com.calrovia.plugin.ble.data.LSDeviceInfo;

/**
 * OnSearchingListener
 *
 */
public abstract class OnSearchingListener {

    /**
     * Returns results of searching step by step
     * */
    public void onSearchResults(LSDeviceInfo deviceInfo) {
    }

    /**
     * Returns bluetooth device who had bounded the phone
     * */
    public void onSystemBondDevice(BluetoothDevice device) {
    }

    /**
     * Returns bluetooth device who had connected the phone
     *
     */
    public void onSystemConnectedDevice(String deviceName, String devicePineCode) {
    }

    /**
     * Returns device who found by the Android BLE SDK
     * 
     */
    public void onBluetoothDeviceFound(BluetoothDevice device) {
    }
}
