/*
 * Wraps a scanned Bluetooth device together with the signal strength and raw advertising bytes
 * reported for it. The name and MAC are read from the wrapped device on each call.
 */
package com.kl.minttisdk.ble;

import android.bluetooth.BluetoothDevice;

import java.util.Arrays;

public class BleDevice {

    public BluetoothDevice bluetoothDevice;
    /**
     * Stays 0 when the single-argument constructor is used.
     */
    public int rssi;
    /**
     * 广播数据
     * {@link android.bluetooth.le.ScanRecord}
     */
    public byte[] data;


    public BleDevice(BluetoothDevice device) {
        this.bluetoothDevice = device;
    }

    public BleDevice(BluetoothDevice device, int rssi) {
        this.bluetoothDevice = device;
        this.rssi = rssi;
    }

    public BleDevice(BluetoothDevice device, int rssi, byte[] scanRecord) {
        this.bluetoothDevice = device;
        this.rssi = rssi;
        this.data = scanRecord;
    }

    public BluetoothDevice getBluetoothDevice() {
        return bluetoothDevice;
    }

    public byte[] getData() {
        return data;
    }

    /**
     * Requires a non-null bluetoothDevice; with null, this throws NullPointerException, and so
     * does getName.
     */
    public String getMac() {
        return bluetoothDevice.getAddress();
    }

    public String getName() {
        return bluetoothDevice.getName();
    }

    public int getRssi() {
        return rssi;
    }


    public void setBluetoothDevice(BluetoothDevice bluetoothDevice) {
        this.bluetoothDevice = bluetoothDevice;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    @Override
    public String toString() {
        // Arrays.toString prints the advertising bytes as a decimal list, or the text null when no
        // record was given.
        return "BleDevice{" +
               "bluetoothDevice=" + bluetoothDevice +
               ", rssi=" + rssi +
               ", data=" + Arrays.toString(data) +
               '}';
    }
}
