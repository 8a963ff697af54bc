/*
 * Declares, as abstract hooks with no state or logic of its own, what a per-device GATT protocol
 * handler must supply: status strings, a reconnect policy, lifecycle events (init, connected,
 * disconnect, cancel), GATT results (MTU, characteristic changes, reads, writes, operation
 * timeouts), worker-thread messages, and push and file sync. Subclasses also inherit the logging
 * helpers of BaseLinkTask.
 */
package com.calrovia.plugin.ble.link.gatt;

import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.util.UUID;

import com.calrovia.plugin.ble.device.logic.filesync.DeviceSessionInfo;
import com.calrovia.plugin.ble.link.log.BaseLinkTask;

/**
* description：BLE Protocol Interface
*/
public abstract class BaseGattHandler extends BaseLinkTask {

    protected abstract String getCurrentStatus();

    protected abstract String getWriteCharacteristicStatus();

    /**
     * Given the attempt count, decides whether another reconnect may be made.
     * GattConnection.shouldReconnect calls a method of this name on its handler, and it still
     * refuses when the user cancelled or Bluetooth is off.
     */
    protected abstract boolean getReconnectPermission(int reconnectCount);

    protected abstract void onDisconnect(DisconnectReason disReason);

    protected abstract void onCancel(int function);

    /**
     * GattConnection calls a method of this name with its worker Handler and with itself as the
     * GattConfig, always before onConnected.
     */
    protected abstract void init(Context context, Handler workerHandler, GattConfig config);

    /**
     * connectionCount receives the connection's current retry count.
     */
    protected abstract void onConnected(GattConnection connection, GattServiceInfo mainServices, int connectionCount);

    protected abstract void postMtuChanged(BluetoothGatt gatt, int status, int mtu);

    protected abstract void postCharacteristicChange(UUID serviceUUID, UUID characterUUID, byte[] data);

    protected abstract void postCharacteristicActionStateChange(CharacteristicAction action, UUID serviceUUID, UUID characterUUID);

    protected abstract void postGattOperationTimeout(CharacteristicAction action, GattOperation event);

    protected abstract void postCharacteristicRead(UUID serviceUUID, UUID characterUUID, byte[] data);

    protected abstract void postCharacteristicWrite(UUID serviceUUID, UUID characterUUID, byte[] data, GattWriteResult result);

    protected abstract void postHandleMessage(Message msg);

    protected abstract void postPushMessage(DeviceSessionInfo sessionInfo);

    protected abstract boolean checkFileDataPrintPermission(UUID characterUuid, int index, byte[] bytes);

    protected abstract void syncNextFile(String fileId);

}
