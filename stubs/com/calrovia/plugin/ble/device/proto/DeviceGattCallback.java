// Stand-in for the BLE SDK's per-plugin GATT callback, which no registry serves: a protocol hands the GATT events of
// the services a plugin (firmware upgrade, file sync) works on to it; a plugin overrides the events it needs.
package com.calrovia.plugin.ble.device.proto;

import android.bluetooth.BluetoothGatt;

import com.calrovia.plugin.ble.link.gatt.GattWriteResult;

import java.util.UUID;

public abstract class DeviceGattCallback {

    public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
    }

    public void onCharacteristicChanged(UUID service, UUID characteristic, byte[] value) {
    }

    public void onCharacteristicWrite(UUID service, UUID characteristic, byte[] value, GattWriteResult writeResult) {
    }
}
