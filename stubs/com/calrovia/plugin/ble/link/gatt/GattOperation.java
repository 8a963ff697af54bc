// Stand-in for the BLE SDK's queued GATT operation, which no registry serves: one read, notification switch, MTU
// request or (packet by packet) write on a characteristic; its action turns into the done state once it completes.
package com.calrovia.plugin.ble.link.gatt;

import android.bluetooth.BluetoothGattCharacteristic;

import java.util.ArrayDeque;
import java.util.Queue;
import java.util.UUID;

public class GattOperation {
    private CharacteristicAction action;
    final BluetoothGattCharacteristic characteristic;
    final Queue<byte[]> packets = new ArrayDeque<>();
    final int writeType;
    final int mtu;
    private final GattWriteResult writeResult;

    GattOperation(CharacteristicAction action, BluetoothGattCharacteristic characteristic, int mtu) {
        this(action, characteristic, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT, null, mtu);
    }

    GattOperation(CharacteristicAction action, BluetoothGattCharacteristic characteristic, int writeType,
                  GattWriteResult writeResult, int mtu) {
        this.action = action;
        this.characteristic = characteristic;
        this.writeType = writeType;
        this.writeResult = writeResult;
        this.mtu = mtu;
    }

    void setAction(CharacteristicAction action) {
        this.action = action;
    }

    public CharacteristicAction getAction() {
        return action;
    }

    public GattWriteResult getWriteResult() {
        return writeResult;
    }

    public UUID getServiceUuid() {
        return characteristic == null ? null : characteristic.getService().getUuid();
    }

    public UUID getCharacteristicUuid() {
        return characteristic == null ? null : characteristic.getUuid();
    }

    @Override
    public String toString() {
        return "GattOperation{" + action + ", " + getCharacteristicUuid() + '}';
    }
}
