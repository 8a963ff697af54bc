// Stand-in for the stethoscope SDK's transport (the SDK is not served by any registry): one Bluetooth LE GATT link
// to the device. GATT operations run one at a time; notified, read and written values go to the response given
// for their characteristic.
package app.ble.core.handler;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothStatusCodes;
import android.content.Context;

import com.kl.minttisdk.ble.BleConstants;
import com.kl.minttisdk.ble.callback.IBleNotifyResponse;
import com.kl.minttisdk.ble.callback.IBleReadResponse;
import com.kl.minttisdk.ble.callback.IBleWriteResponse;

import java.util.ArrayDeque;
import java.util.Map;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class BleConnection {
    public interface ConnectionListener {
        /** The link is up and its services are discovered. */
        void onConnected(BluetoothGatt gatt);

        void onConnectFailed(String address, int status);

        void onDisconnected(String address, boolean isActive, int status);
    }

    private static final UUID CLIENT_CONFIG = UUID.fromString(BleConstants.CLIENT_CHARACTERISTIC_CONFIG);

    public volatile BluetoothDevice device;
    public volatile ConnectionListener connectionListener;
    public volatile boolean connected;
    public volatile BluetoothGatt gatt;

    private final Context context;
    private final Map<UUID, IBleNotifyResponse> notifyResponses = new ConcurrentHashMap<>();
    private final Map<UUID, Object> pendingResponses = new ConcurrentHashMap<>();
    private final Queue<Runnable> operations = new ArrayDeque<>();
    private boolean busy;
    private volatile boolean activeDisconnect;

    public BleConnection(Context context) {
        this.context = context;
    }

    public void connect() {
        activeDisconnect = false;
        synchronized (operations) {
            operations.clear();
            busy = false;
        }
        BluetoothGatt opened = device.connectGatt(context, false, callback, BluetoothDevice.TRANSPORT_LE);
        if (opened == null) {
            connectionListener.onConnectFailed(device.getAddress(), BluetoothGatt.GATT_FAILURE);
        } else {
            gatt = opened;
        }
    }

    public void disconnect() {
        if (gatt != null) {
            activeDisconnect = true;
            gatt.disconnect();
        }
    }

    public void enableCharacteristicNotify(BluetoothGattCharacteristic chara, IBleNotifyResponse response) {
        enqueue(() -> {
            BluetoothGattDescriptor config = chara.getDescriptor(CLIENT_CONFIG);
            pendingResponses.put(CLIENT_CONFIG, response);
            notifyResponses.put(chara.getUuid(), response);
            if (config == null || !gatt.setCharacteristicNotification(chara, true)
                    || gatt.writeDescriptor(config, BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE) != BluetoothStatusCodes.SUCCESS) {
                notifyResponses.remove(chara.getUuid());
                pendingResponses.remove(CLIENT_CONFIG);
                response.onNotifyFailed();
                next();
            }
        });
    }

    public void disableCharacteristicNotify(BluetoothGattCharacteristic chara) {
        notifyResponses.remove(chara.getUuid());
        enqueue(() -> {
            BluetoothGattDescriptor config = chara.getDescriptor(CLIENT_CONFIG);
            gatt.setCharacteristicNotification(chara, false);
            if (config == null || gatt.writeDescriptor(config, BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE) != BluetoothStatusCodes.SUCCESS) {
                next();
            }
        });
    }

    public void readCharacteristic(BluetoothGattCharacteristic chara, IBleReadResponse response) {
        enqueue(() -> {
            pendingResponses.put(chara.getUuid(), response);
            if (!gatt.readCharacteristic(chara)) {
                pendingResponses.remove(chara.getUuid());
                response.onReadFailed();
                next();
            }
        });
    }

    public void writeCharacteristic(BluetoothGattCharacteristic chara, byte[] value, IBleWriteResponse response) {
        enqueue(() -> {
            pendingResponses.put(chara.getUuid(), response);
            if (gatt.writeCharacteristic(chara, value, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT) != BluetoothStatusCodes.SUCCESS) {
                pendingResponses.remove(chara.getUuid());
                response.onWriteFailed();
                next();
            }
        });
    }

    public void writeHeartRate(BluetoothGattCharacteristic chara, int bpm) {
        enqueue(() -> {
            if (gatt.writeCharacteristic(chara, new byte[]{(byte) bpm}, BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE) != BluetoothStatusCodes.SUCCESS) {
                next();
            }
        });
    }

    private void enqueue(Runnable operation) {
        synchronized (operations) {
            if (!connected) {
                return;
            }
            operations.add(operation);
            if (busy) {
                return;
            }
            busy = true;
        }
        operations.poll().run();
    }

    private void next() {
        Runnable operation;
        synchronized (operations) {
            operation = operations.poll();
            busy = operation != null;
        }
        if (operation != null) {
            operation.run();
        }
    }

    private final BluetoothGattCallback callback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            String address = gatt.getDevice().getAddress();
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                BleConnection.this.gatt = gatt;
                if (!gatt.discoverServices()) {
                    gatt.disconnect();
                }
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                boolean wasConnected = connected;
                connected = false;
                notifyResponses.clear();
                pendingResponses.clear();
                gatt.close();
                BleConnection.this.gatt = null;
                if (wasConnected) {
                    connectionListener.onDisconnected(address, activeDisconnect, status);
                } else {
                    connectionListener.onConnectFailed(address, status);
                }
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (status != BluetoothGatt.GATT_SUCCESS) {
                gatt.disconnect();
                return;
            }
            connected = true;
            connectionListener.onConnected(gatt);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            Object response = pendingResponses.remove(CLIENT_CONFIG);
            if (response instanceof IBleNotifyResponse) {
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    ((IBleNotifyResponse) response).onNotifySuccess();
                } else {
                    notifyResponses.remove(descriptor.getCharacteristic().getUuid());
                    ((IBleNotifyResponse) response).onNotifyFailed();
                }
            }
            next();
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic chara, byte[] value, int status) {
            Object response = pendingResponses.remove(chara.getUuid());
            if (response instanceof IBleReadResponse) {
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    ((IBleReadResponse) response).onReadSuccess(value);
                } else {
                    ((IBleReadResponse) response).onReadFailed();
                }
            }
            next();
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic chara, int status) {
            Object response = pendingResponses.remove(chara.getUuid());
            if (response instanceof IBleWriteResponse) {
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    ((IBleWriteResponse) response).onWriteSuccess();
                } else {
                    ((IBleWriteResponse) response).onWriteFailed();
                }
            }
            next();
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic chara, byte[] value) {
            IBleNotifyResponse response = notifyResponses.get(chara.getUuid());
            if (response != null) {
                response.onCharacteristicChanged(value);
            }
        }
    };
}
