// Stand-in for the BLE SDK's base of the device protocol handlers, which no registry serves: keeps the connection a
// handler was given, queues its reads, notification switches and writes on the GATT one at a time, and passes its
// data, states and push results on to the connection.
package com.calrovia.plugin.ble.link.gatt;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.os.Handler;

import com.calrovia.plugin.ble.data.LSErrorCode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Queue;
import java.util.UUID;

public abstract class IBGattHandler extends BaseGattHandler implements GattPushListener {
    private static final int DEFAULT_PACKET_SIZE = 20;

    protected String mDeviceAddress;
    protected Context mContext;
    protected Handler mWorkerHandler;
    protected GattConfig gattClient;
    protected GattServiceInfo mDeviceGattService;
    protected boolean isFirmwareUpdating;
    protected String debugKey;
    final GattEventProcessor mGattEventProcessor = new GattEventProcessor(new GattEventDispatcher(this));
    private int packetSize = DEFAULT_PACKET_SIZE;

    public IBGattHandler(String deviceAddress) {
        this.mDeviceAddress = deviceAddress;
    }

    @Override
    protected void init(Context context, Handler workerHandler, GattConfig config) {
        this.mContext = context;
        this.mWorkerHandler = workerHandler;
        this.gattClient = config;
        mGattEventProcessor.setHandler(workerHandler);
    }

    @Override
    protected void onConnected(GattConnection connection, GattServiceInfo mainServices, int connectionCount) {
        this.mDeviceGattService = mainServices;
    }

    @Override
    protected void onDisconnect(DisconnectReason disReason) {
        mGattEventProcessor.clear();
    }

    @Override
    protected void onCancel(int function) {
        mGattEventProcessor.clear();
    }

    public Context getContext() {
        return mContext;
    }

    public Handler getWorkerHandler() {
        return mWorkerHandler;
    }

    /** The GATT operations still waiting to run. */
    protected Queue<GattOperation> getBluetoothGattEventQueue() {
        return mGattEventProcessor.queue;
    }

    protected void clearBluetoothGattEventQueue() {
        mGattEventProcessor.clear();
    }

    public boolean isFirmwareUpdating() {
        return isFirmwareUpdating;
    }

    private BluetoothGatt gatt() {
        return gattClient == null ? null : gattClient.getGatt();
    }

    /** Runs the next queued GATT operation once the one before it has ended. */
    public void handleNextBluetoothGattEvent() {
        mGattEventProcessor.next(gatt());
    }

    /** Queues a read of each characteristic named (full or 16-bit UUID) and starts the queue. */
    public boolean readCharacteristic(List<String> characteristics) {
        boolean queued = false;
        for (String id : characteristics) {
            BluetoothGattCharacteristic c = mDeviceGattService == null ? null : mDeviceGattService.findCharacteristic(id);
            if (c != null) {
                mGattEventProcessor.add(new GattOperation(CharacteristicAction.ReadCharacteristic, c, 0));
                queued = true;
            }
        }
        handleNextBluetoothGattEvent();
        return queued;
    }

    /** Queues turning on the notifications of the named characteristics among these (all that notify for null). */
    public void enableCharacteristic(List<String> uuids, Collection<BluetoothGattCharacteristic> characteristics) {
        switchNotifications(CharacteristicAction.EnableCharacteristic, uuids, characteristics);
    }

    public void disableCharacteristic(List<String> uuids, Collection<BluetoothGattCharacteristic> characteristics) {
        switchNotifications(CharacteristicAction.DisableCharacteristic, uuids, characteristics);
    }

    private void switchNotifications(CharacteristicAction action, List<String> uuids,
                                     Collection<BluetoothGattCharacteristic> characteristics) {
        if (characteristics == null) {
            return;
        }
        int notify = BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_INDICATE;
        for (BluetoothGattCharacteristic c : characteristics) {
            String id = c.getUuid().toString();
            boolean named = uuids == null ? (c.getProperties() & notify) != 0
                    : uuids.contains(id) || uuids.contains(id.substring(4, 8)) || uuids.contains(id.substring(4, 8).toUpperCase());
            if (named) {
                mGattEventProcessor.add(new GattOperation(action, c, 0));
            }
        }
    }

    public boolean requestMtu(int mtu) {
        if (gatt() == null) {
            return false;
        }
        mGattEventProcessor.add(new GattOperation(CharacteristicAction.RequestMtu, null, mtu));
        handleNextBluetoothGattEvent();
        return true;
    }

    /** Queues the bytes as one write, cut into packets of the link's payload size. */
    protected void writeBytes(byte[] data, UUID serviceUuid, UUID characteristicUuid, int properties, int cmd, String key) {
        List<byte[]> packets = new ArrayList<>();
        for (int i = 0; i < data.length; i += packetSize) {
            byte[] packet = new byte[Math.min(packetSize, data.length - i)];
            System.arraycopy(data, i, packet, 0, packet.length);
            packets.add(packet);
        }
        queueWrite(packets, serviceUuid, characteristicUuid, properties, cmd, key);
    }

    /** Queues the packet as one write, as it is. */
    protected void writePacket(byte[] packet, UUID serviceUuid, UUID characteristicUuid, int properties, int cmd, String key) {
        List<byte[]> packets = new ArrayList<>();
        packets.add(packet);
        queueWrite(packets, serviceUuid, characteristicUuid, properties, cmd, key);
    }

    private void queueWrite(List<byte[]> packets, UUID serviceUuid, UUID characteristicUuid, int properties,
                            int cmd, String key) {
        BluetoothGattCharacteristic c = mDeviceGattService == null ? null
                : mDeviceGattService.findCharacteristic(serviceUuid, characteristicUuid);
        if (c == null) {
            return;
        }
        // properties 1 marks a write without response, as the protocols log it
        int writeType = properties == 1 ? BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE
                : BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT;
        GattOperation operation = new GattOperation(CharacteristicAction.WriteCharacteristic, c, writeType,
                new GattWriteResult(cmd, key, packets.size()), 0);
        operation.packets.addAll(packets);
        mGattEventProcessor.add(operation);
    }

    /** Hands a finished notification switch or read on to the protocol. */
    public void callbackCharacteristicStatusChange(CharacteristicAction action, UUID characteristicUuid, UUID serviceUuid) {
        postCharacteristicActionStateChange(action, serviceUuid, characteristicUuid);
    }

    public void callbackDeviceData(Object data) {
        if (gattClient != null) {
            gattClient.sendCallbackData(data);
        }
    }

    public void callbackConnectState(ConnectStateConverter state) {
        if (gattClient != null) {
            gattClient.updateConnectionState(mDeviceAddress, state);
        }
    }

    public void cancelTaskTimeout() {
        if (gattClient != null) {
            gattClient.cancelTimeout();
        }
    }

    public void cancelDeviceConnected(DisconnectReason reason) {
        if (gattClient != null) {
            gattClient.cancelGattConnection(reason);
        }
    }

    @Override
    public void onFilePushProgressChanged(String address, String fileId, int progress) {
        if (gattClient != null) {
            gattClient.onFilePushProgressChanged(address, fileId, progress);
        }
    }

    @Override
    public void onFilePushStateChanged(String address, String fileId, int progress, int state) {
        if (gattClient != null) {
            gattClient.onFilePushStateChanged(address, fileId, progress, state);
        }
    }

    @Override
    public void onSettingPushResponse(String address, String settingType, Object data) {
        if (gattClient != null) {
            gattClient.onSettingPushResponse(address, settingType, data);
        }
    }

    @Override
    public void onSettingPushResults(String address, String settingType, boolean isSuccess, LSErrorCode errorCode) {
        if (gattClient != null) {
            gattClient.onSettingPushResults(address, settingType, isSuccess, errorCode);
        }
    }

    // GATT events of the connection, from its callback

    void onGattRead(UUID serviceUuid, UUID characteristicUuid, byte[] value, boolean success) {
        GattOperation operation = mGattEventProcessor.running(CharacteristicAction.ReadCharacteristic, characteristicUuid);
        if (success) {
            postCharacteristicRead(serviceUuid, characteristicUuid, value);
        }
        if (operation != null) {
            mGattEventProcessor.complete(operation, CharacteristicAction.ReadDone, success);
        }
    }

    void onGattDescriptorWritten(UUID characteristicUuid, boolean success) {
        GattOperation operation = mGattEventProcessor.running(CharacteristicAction.EnableCharacteristic, characteristicUuid);
        CharacteristicAction done = CharacteristicAction.EnableDone;
        if (operation == null) {
            operation = mGattEventProcessor.running(CharacteristicAction.DisableCharacteristic, characteristicUuid);
            done = CharacteristicAction.DisableDone;
        }
        if (operation != null) {
            mGattEventProcessor.complete(operation, done, success);
        }
    }

    /** Writes the next packet of the running write, or ends it once all are written or one failed. */
    void onGattWritten(UUID serviceUuid, UUID characteristicUuid, boolean success) {
        GattOperation operation = mGattEventProcessor.running(CharacteristicAction.WriteCharacteristic, characteristicUuid);
        if (operation == null) {
            return;
        }
        byte[] packet = operation.packets.poll();
        operation.getWriteResult().onPacketWritten(success);
        if (success && !operation.packets.isEmpty()) {
            BluetoothGatt gatt = gatt();
            if (gatt != null && gatt.writeCharacteristic(operation.characteristic, operation.packets.peek(),
                    operation.writeType) == BluetoothGatt.GATT_SUCCESS) {
                return;
            }
            operation.getWriteResult().onPacketWritten(false);
        }
        mGattEventProcessor.removeEvent(operation);
        postCharacteristicWrite(serviceUuid, characteristicUuid, packet, operation.getWriteResult());
        mGattEventProcessor.complete(operation, null, operation.getWriteResult().isSuccess());
    }

    void onGattMtuChanged(BluetoothGatt gatt, int mtu, int status) {
        if (status == BluetoothGatt.GATT_SUCCESS) {
            packetSize = mtu - 3;
        }
        GattOperation operation = mGattEventProcessor.running(CharacteristicAction.RequestMtu, null);
        postMtuChanged(gatt, status, mtu);
        if (operation != null) {
            mGattEventProcessor.removeEvent(operation);
            mGattEventProcessor.complete(operation, null, status == BluetoothGatt.GATT_SUCCESS);
        }
    }
}
