// Stand-in for the BLE SDK's connect scheduler, which no registry serves: connects the waiting connections one at a
// time, spaced by an interval that grows with the number of open links, and closes or cancels their GATTs.
package com.calrovia.plugin.ble.link.gatt;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.calrovia.plugin.ble.link.ConnectionCallback;
import com.calrovia.plugin.ble.link.core.LinkContext;
import com.calrovia.plugin.ble.link.log.LogType;

import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

public final class ConnectionRequester {
    private static final ConnectionRequester instance = new ConnectionRequester();
    private static final int INTERVAL_PER_LINK = 500;

    GattConnection pendingConnection;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable requestTask = new ConnectRequestTask(this);
    private final ConnectionCallback countCallback = new ConnectCallbackAdapter(this);
    private final Queue<GattConnection> waiting = new ConcurrentLinkedQueue<>();
    private final Map<String, BluetoothGatt> gatts = new ConcurrentHashMap<>();
    private final Map<String, GattConnection> connections = new ConcurrentHashMap<>();
    private int connectInterval;

    public static ConnectionRequester getInstance() {
        return instance;
    }

    public void updateConnectedCount(int count) {
        connectInterval = count * INTERVAL_PER_LINK;
    }

    public int getConnectInterval() {
        return connectInterval;
    }

    public void printLog(String mac, LogType type, String msg, int level) {
        Log.println(Math.max(level, Log.VERBOSE), "ConnectionRequester", "[" + mac + "] " + type + " " + msg);
    }

    /** Queues the connection; it connects after those before it. */
    public synchronized void requestConnect(String mac, GattConnection connection) {
        connections.put(mac, connection);
        if (pendingConnection != connection && !waiting.contains(connection)) {
            waiting.add(connection);
        }
        scheduleNext();
    }

    private synchronized void scheduleNext() {
        if (pendingConnection == null && (pendingConnection = waiting.poll()) != null) {
            handler.postDelayed(requestTask, getConnectInterval());
        }
    }

    /** Opens the GATT of the connection's device; without a device the attempt fails at once. */
    public void sendConnectionRequest(GattConnection connection) {
        synchronized (this) {
            if (pendingConnection == connection) {
                pendingConnection = null;
            }
        }
        String mac = connection.getDeviceMac();
        BluetoothDevice device = connection.getDevice();
        if (device == null) {
            printLog(mac, LogType.Warning_Message, "no such device", Log.WARN);
            connection.onConnectionStateChange(mac, null, ConnectStateConverter.Disconnected);
        } else {
            if (connection.needsGattCallback()) {
                connection.setGattCallback(new ConnectionGattCallback(this, connection));
            }
            gatts.put(mac, device.connectGatt(LinkContext.getInstance().getBasePath(), false, connection.getGattCallback()));
            countCallback.onConnectedCountChanged(gatts.size());
        }
        scheduleNext();
    }

    void postStateChange(String address, BluetoothGatt gatt) {
        handler.post(new ConnectStateTask(this, address, gatt));
    }

    /** The link is down: its GATT is closed and the connection decides about retrying. */
    public void onStateChangeExecute(String address, BluetoothGatt gatt) {
        gatts.remove(address, gatt);
        gatt.close();
        countCallback.onConnectedCountChanged(gatts.size());
        GattConnection connection = connections.get(address);
        if (connection != null) {
            connection.onConnectionStateChange(address, gatt, ConnectStateConverter.Disconnected);
        }
    }

    public synchronized void closeGatt(String mac, BluetoothGatt gatt, boolean notify) {
        withdraw(connections.remove(mac));
        BluetoothGatt open = gatts.remove(mac);
        for (BluetoothGatt g : new BluetoothGatt[]{open, gatt == open ? null : gatt}) {
            if (g != null) {
                g.disconnect();
                g.close();
            }
        }
        countCallback.onConnectedCountChanged(gatts.size());
    }

    /** Drops a link: an open GATT is disconnected and reports it, a waiting request is withdrawn. */
    public synchronized void cancelConnection(BluetoothGatt gatt, String mac, boolean notify) {
        if (gatt != null) {
            gatt.disconnect();
        } else {
            withdraw(connections.get(mac));
        }
    }

    private void withdraw(GattConnection connection) {
        waiting.remove(connection);
        if (connection != null && pendingConnection == connection) {
            handler.removeCallbacks(requestTask);
            pendingConnection = null;
            scheduleNext();
        }
    }

    public synchronized void reset() {
        handler.removeCallbacks(requestTask);
        pendingConnection = null;
        waiting.clear();
        for (String mac : gatts.keySet()) {
            closeGatt(mac, null, false);
        }
        connections.clear();
    }
}
