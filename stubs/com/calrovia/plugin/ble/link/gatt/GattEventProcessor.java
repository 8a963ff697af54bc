// Stand-in for the BLE SDK's GATT operation queue, which no registry serves: runs one queued operation at a time
// on the connection's BluetoothGatt and reports its end, or its timeout, to the listener.
package com.calrovia.plugin.ble.link.gatt;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.os.Handler;

import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;

class GattEventProcessor {
    static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    static final int OPERATION_TIMEOUT = 15000;

    final Queue<GattOperation> queue = new ConcurrentLinkedQueue<>();
    private final GattEventListener listener;
    private final Runnable timeoutTask = this::onTimeout;
    private GattOperation current;
    private Handler handler;

    GattEventProcessor(GattEventListener listener) {
        this.listener = listener;
    }

    void setHandler(Handler handler) {
        this.handler = handler;
    }

    void add(GattOperation operation) {
        queue.add(operation);
    }

    synchronized void removeEvent(GattOperation operation) {
        queue.remove(operation);
        if (current == operation) {
            current = null;
            if (handler != null) {
                handler.removeCallbacks(timeoutTask);
            }
        }
    }

    synchronized void clear() {
        queue.clear();
        removeEvent(current);
    }

    /** Starts the head of the queue unless an operation is running; one that can't start fails at once. */
    void next(BluetoothGatt gatt) {
        GattOperation operation;
        synchronized (this) {
            if (current != null || gatt == null || (operation = queue.peek()) == null) {
                return;
            }
            current = operation;
            if (handler != null) {
                handler.postDelayed(timeoutTask, OPERATION_TIMEOUT);
            }
        }
        if (!start(gatt, operation)) {
            listener.onOperationResult(operation, false);
        }
    }

    private boolean start(BluetoothGatt gatt, GattOperation operation) {
        BluetoothGattCharacteristic c = operation.characteristic;
        switch (operation.getAction()) {
            case ReadCharacteristic:
                return gatt.readCharacteristic(c);
            case EnableCharacteristic:
            case DisableCharacteristic:
                boolean enable = operation.getAction() == CharacteristicAction.EnableCharacteristic;
                BluetoothGattDescriptor descriptor = c.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
                if (!gatt.setCharacteristicNotification(c, enable) || descriptor == null) {
                    return false;
                }
                byte[] value = !enable ? BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE
                        : (c.getProperties() & BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0
                        ? BluetoothGattDescriptor.ENABLE_INDICATION_VALUE : BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE;
                return gatt.writeDescriptor(descriptor, value) == BluetoothGatt.GATT_SUCCESS;
            case WriteCharacteristic:
                byte[] packet = operation.packets.peek();
                return packet != null && gatt.writeCharacteristic(c, packet, operation.writeType) == BluetoothGatt.GATT_SUCCESS;
            case RequestMtu:
                return gatt.requestMtu(operation.mtu);
            default:
                return false;
        }
    }

    /** The running operation, if it is the given action on the given characteristic (any, for a null one). */
    synchronized GattOperation running(CharacteristicAction action, UUID characteristicUuid) {
        if (current == null || current.getAction() != action) {
            return null;
        }
        return characteristicUuid == null || characteristicUuid.equals(current.getCharacteristicUuid()) ? current : null;
    }

    /** Ends the running operation: reads and notification switches turn into their done state. */
    void complete(GattOperation operation, CharacteristicAction done, boolean success) {
        if (done != null) {
            operation.setAction(done);
        }
        if (handler != null) {
            handler.removeCallbacks(timeoutTask);
        }
        listener.onOperationResult(operation, success);
    }

    private void onTimeout() {
        GattOperation operation;
        synchronized (this) {
            operation = current;
        }
        listener.onOperationTimeout(operation);
    }
}
