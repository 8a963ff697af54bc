// Stand-in for the Telit TerminalIO SDK (not served by any registry): a UART link to a peripheral over
// Bluetooth LE GATT. The peripheral's service carries a data characteristic whose notifications, once
// enabled through its client configuration descriptor, bring the bytes the peripheral sends.
package com.telit.terminalio;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothStatusCodes;
import android.content.Context;

import java.io.IOException;
import java.util.UUID;

public class TIOConnection {
    public static final int STATE_DISCONNECTED = 0;
    public static final int STATE_CONNECTING = 1;
    public static final int STATE_CONNECTED = 2;
    public static final int STATE_DISCONNECTING = 3;

    static final UUID UART_SERVICE = UUID.fromString("5098c549-5bc7-45a2-a718-f375265897df");
    static final UUID UART_DATA = UUID.fromString("f32fbfc1-0c28-4091-8722-3b26513dbbfb");
    static final UUID CLIENT_CONFIGURATION = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private volatile TIOConnectionCallback listener;
    private volatile int state = STATE_DISCONNECTED;
    private BluetoothGatt gatt;

    TIOConnection(TIOConnectionCallback listener) {
        this.listener = listener;
    }

    void open(Context context, BluetoothDevice device) throws IOException {
        state = STATE_CONNECTING;
        BluetoothGatt opened = device.connectGatt(context, false, gattCallback, BluetoothDevice.TRANSPORT_LE);
        if (opened == null) {
            state = STATE_DISCONNECTED;
            throw new IOException("No Bluetooth LE link to " + device.getAddress());
        }
        gatt = opened;
    }

    public int getConnectionState() {
        return state;
    }

    public void setListener(TIOConnectionCallback listener) {
        this.listener = listener;
    }

    public void disconnect() throws IOException {
        if (gatt == null || state == STATE_DISCONNECTED) throw new IOException("Not connected");
        state = STATE_DISCONNECTING;
        gatt.disconnect();
    }

    /** Drops the link without telling the listener. */
    void close() {
        state = STATE_DISCONNECTED;
        if (gatt != null) gatt.close();
    }

    private void fail(BluetoothGatt gatt, String error) {
        state = STATE_DISCONNECTED;
        gatt.close();
        TIOConnectionCallback callback = listener;
        if (callback != null) callback.onConnectFailed(this, error);
    }

    /**
     * This stub's link reports only connecting, a failed connect, a disconnect and received data.
     * It has no way to send bytes, read RSSI or change the MTU, so onDataTransmitted,
     * onReadRemoteRssi and both MTU callbacks are never called. The SDK's connection reports its
     * transmissions and those requests through them.
     */
    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED && state == STATE_CONNECTING) {
                if (!gatt.discoverServices()) fail(gatt, "Service discovery failed");
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED && state != STATE_DISCONNECTED) {
                int before = state;
                if (before != STATE_CONNECTED && before != STATE_DISCONNECTING) {
                    fail(gatt, "Connection failed (status " + status + ")");
                    return;
                }
                state = STATE_DISCONNECTED;
                gatt.close();
                TIOConnectionCallback callback = listener;
                if (callback != null) {
                    boolean asked = before == STATE_DISCONNECTING && status == BluetoothGatt.GATT_SUCCESS;
                    callback.onDisconnected(TIOConnection.this, asked ? "" : "Connection lost (status " + status + ")");
                }
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            BluetoothGattService service = gatt.getService(UART_SERVICE);
            BluetoothGattCharacteristic data = service == null ? null : service.getCharacteristic(UART_DATA);
            BluetoothGattDescriptor configuration = data == null ? null : data.getDescriptor(CLIENT_CONFIGURATION);
            if (status != BluetoothGatt.GATT_SUCCESS || configuration == null || !gatt.setCharacteristicNotification(data, true)
                    || gatt.writeDescriptor(configuration, BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE) != BluetoothStatusCodes.SUCCESS) {
                fail(gatt, "No UART service");
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            if (status != BluetoothGatt.GATT_SUCCESS) {
                fail(gatt, "UART notifications refused (status " + status + ")");
                return;
            }
            state = STATE_CONNECTED;
            TIOConnectionCallback callback = listener;
            if (callback != null) callback.onConnected(TIOConnection.this);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) {
            TIOConnectionCallback callback = listener;
            if (state == STATE_CONNECTED && UART_DATA.equals(characteristic.getUuid()) && callback != null) {
                callback.onDataReceived(TIOConnection.this, value);
            }
        }
    };
}
