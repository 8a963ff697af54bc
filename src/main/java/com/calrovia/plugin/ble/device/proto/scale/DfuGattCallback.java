/*
 * Forwards GATT events for the device's DFU service to one DfuUpgrader. Notifications go to
 * onNotification, write results go to onWriteResponse, and MTU changes are only logged. Some
 * events are dropped: those with a null service or characteristic, notifications with a null
 * value, events for other services, and anything that arrives while the upgrader's cancelled flag
 * is set.
 */
package com.calrovia.plugin.ble.device.proto.scale;

import android.bluetooth.BluetoothGatt;

import com.calrovia.plugin.ble.device.proto.BleUuids;
import com.calrovia.plugin.ble.device.proto.DeviceGattCallback;
import com.calrovia.plugin.ble.link.log.LogType;
import com.calrovia.plugin.ble.link.gatt.GattWriteResult;

import java.util.UUID;

class DfuGattCallback extends DeviceGattCallback {

    final DfuUpgrader upgrader;

    DfuGattCallback(DfuUpgrader upgrader) {
        this.upgrader = upgrader;
    }

    @Override
    public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
        String logMsg = "A6OtaPlugin.onMtuChanged:" + mtu + "; staus=" + status;
        this.upgrader.printLogMessage(upgrader.getGeneralLogInfo(upgrader.logTag, logMsg, LogType.Warning_Message, null, true));
    }

    @Override
    public void onCharacteristicChanged(UUID service, UUID characteristic, byte[] value) {
        if (service == null || characteristic == null || value == null) {
            return;
        }
        // The flag is checked on each event, so cancelDownload stops the flow by dropping every
        // later event; nothing is written to the device when that happens.
        if (this.upgrader.cancelled) {
            this.upgrader.printLogMessage(upgrader.getGeneralLogInfo(upgrader.logTag, "onCharacteristicChange.Task canceled", LogType.Warning_Message, null, true));
            return;
        }
        if (service.equals(BleUuids.DEVICE_DFU_SERVICE_UUID)) {
            this.upgrader.onNotification(service, characteristic, value);
        }

    }

    @Override
    public void onCharacteristicWrite(UUID service, UUID characteristic, byte[] value, GattWriteResult writeResult) {
        if (service == null || characteristic == null) {
            return;
        }
        if (this.upgrader.cancelled) {
            this.upgrader.printLogMessage(upgrader.getGeneralLogInfo(upgrader.logTag, "onCharacteristicWrite.Task canceled", LogType.Warning_Message, null, true));
            return;
        }
        if (service.equals(BleUuids.DEVICE_DFU_SERVICE_UUID)) {
            // Unlike notifications, a null value is passed on here, and the activate-and-reset
            // step treats a null value as success.
            this.upgrader.onWriteResponse(value, characteristic);
        }
    }
}
