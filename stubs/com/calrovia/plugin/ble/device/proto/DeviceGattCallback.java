// Stand-in for the BLE SDK's GATT event callback of a protocol's helper (file sync, firmware update), which no
// registry serves: the events a helper may take from its protocol; each does nothing unless the helper overrides it.
package com.calrovia.plugin.ble.device.proto;

import android.bluetooth.BluetoothGatt;

import com.calrovia.plugin.ble.link.gatt.GattWriteResult;

import java.util.UUID;

public abstract class DeviceGattCallback {

    public void onCharacteristicChanged(UUID serviceUuid, UUID characteristicUuid, byte[] value) {
    }

    public void onCharacteristicWrite(UUID serviceUuid, UUID characteristicUuid, byte[] value, GattWriteResult result) {
    }

    public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
    }
}
