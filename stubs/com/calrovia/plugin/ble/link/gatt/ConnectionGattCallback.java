// Stand-in for the BLE SDK's GATT callback of a connection, which no registry serves: reports the link state and the
// services to the connection, and the characteristic events to its current handler.
package com.calrovia.plugin.ble.link.gatt;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;

class ConnectionGattCallback extends BluetoothGattCallback {
    private final ConnectionRequester requester;
    private final GattConnection connection;

    ConnectionGattCallback(ConnectionRequester requester, GattConnection connection) {
        this.requester = requester;
        this.connection = connection;
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        String address = connection.getDeviceMac();
        if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
            connection.onConnectionStateChange(address, gatt, ConnectStateConverter.Connecting);
            gatt.discoverServices();
        } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            requester.postStateChange(address, gatt);
        }
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        if (status == BluetoothGatt.GATT_SUCCESS) {
            connection.onGattServicesReady(connection.getDeviceMac(), gatt, new GattServiceInfo(gatt.getServices()));
        } else {
            gatt.disconnect();
        }
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic c, byte[] value) {
        IBGattHandler handler = connection.getHandler();
        if (handler != null) {
            handler.postCharacteristicChange(c.getService().getUuid(), c.getUuid(), value);
        }
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic c, byte[] value, int status) {
        IBGattHandler handler = connection.getHandler();
        if (handler != null) {
            handler.onGattRead(c.getService().getUuid(), c.getUuid(), value, status == BluetoothGatt.GATT_SUCCESS);
        }
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic c, int status) {
        IBGattHandler handler = connection.getHandler();
        if (handler != null) {
            handler.onGattWritten(c.getService().getUuid(), c.getUuid(), status == BluetoothGatt.GATT_SUCCESS);
        }
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        IBGattHandler handler = connection.getHandler();
        if (handler != null) {
            handler.onGattDescriptorWritten(descriptor.getCharacteristic().getUuid(), status == BluetoothGatt.GATT_SUCCESS);
        }
    }

    @Override
    public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
        IBGattHandler handler = connection.getHandler();
        if (handler != null) {
            handler.onGattMtuChanged(gatt, mtu, status);
        }
    }
}
