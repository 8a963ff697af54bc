/*
 * Keeps one GattConnection per device in a concurrent map and owns the background HandlerThread
 * that other managers borrow for their handlers. init must run first: it creates the map and
 * starts the thread, and until then the lookups return null, false or Unknown. createConnection
 * registers a connection and starts its reconnect. getConnection, hasConnection and
 * getConnectState read the map. removeConnection and removeAllConnections drop entries and close
 * their connections, while clearConnections only drops the references.
 */
package com.calrovia.plugin.ble.device.logic;

import android.content.Context;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.calrovia.plugin.ble.data.LSConnectState;
import com.calrovia.plugin.ble.data.LSDeviceInfo;
import com.calrovia.plugin.ble.link.log.BaseLinkTask;
import com.calrovia.plugin.ble.link.log.LogType;
import com.calrovia.plugin.ble.link.gatt.ConnectMode;
import com.calrovia.plugin.ble.link.gatt.ConnectStateConverter;
import com.calrovia.plugin.ble.link.gatt.ConnectionListener;
import com.calrovia.plugin.ble.link.gatt.GattConnection;
import com.calrovia.plugin.ble.utils.AddressUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

/**
 * Gatt客户端连接管理器
 */
public final class GattClientManager extends BaseLinkTask {

    public static boolean DISABLE_RECONNECT = false;

    public static int RECONNECT_COUNT = 3;

    /**
     * 是否记录 日志中的 升级时的DATA帧权限数据
     */
    public static boolean LOG_ALL_UPGRADE_FILE_DATA_PERMISSION = false;

    private Context context;

    /**
     * Single instance, created lazily by the synchronized getInstance so that concurrent first
     * calls cannot build two managers.
     */
    private static GattClientManager instance;

    /**
     * Connection registry, null until init runs; createConnection stores under the upper-cased
     * broadcast ID, and getConnection builds its key by formatting an address, removing colons and
     * upper-casing it.
     */
    private ConcurrentSkipListMap<String, GattConnection> gattClients;

    /**
     * Shared background thread; PairingManager builds its handler on this thread's looper, so init
     * has to run before PairingManager is first used.
     */
    private HandlerThread dataSyncThread;

    public static synchronized GattClientManager getInstance() {
        if (instance == null) {
            instance = new GattClientManager();
        }
        return instance;
    }

    public HandlerThread getDataSyncThread() {
        return dataSyncThread;
    }

    /**
     * 新建连接
     */
    public GattConnection createConnection(LSDeviceInfo deviceInfo, ConnectMode connectMode,
                                           ConnectionListener connectionListener) {
        // A null device info is rejected silently, without a log line.
        if (deviceInfo == null) {
            return null;
        }
        //参数错误
        if (TextUtils.isEmpty(deviceInfo.getBroadcastID())) {
            // Without a broadcast ID there is no map key, so nothing is created and only an error
            // line is logged.
            printLogMessage(getPrintLogInfo("failed to create connection with device=" + deviceInfo.getBroadcastID(),
                    1));
            return null;
        }
        //无权重复连接
        if (hasConnection(deviceInfo.getBroadcastID())) {
            // An existing key means a connection for this device is already registered, so a
            // second one is refused with only a warning and the existing connection is left
            // untouched.
            StringBuilder builder = new StringBuilder();
            builder.append("no permission to connect again，forDevice=").append(deviceInfo.getBroadcastID())
                    .append(";protocol=").append(deviceInfo.getProtocolType());
            printLogMessage(getGeneralLogInfo(deviceInfo.getMacAddress(), builder.toString(), LogType.Warning_Message,
                    null, true));
            return null;
        }
        GattConnection connection = new GattConnection(context, deviceInfo, connectMode);
        // Registered before reconnect starts, so from here on hasConnection reports it and any
        // repeated createConnection for the same ID is refused.
        gattClients.put(deviceInfo.getBroadcastID().toUpperCase(), connection);
        // The caller's listener is passed to reconnect; PairingManager passes itself here to
        // receive its ConnectionListener callbacks.
        connection.reconnect(connectionListener);
        return connection;
    }

    public GattConnection getConnection(String macAddress) {
        // An address that cannot be formatted gives null; otherwise the formatted address loses
        // its colons and is upper-cased to match the stored key form.
        if ((macAddress = AddressUtils.format(macAddress)) == null) {
            return null;
        }
        if (gattClients == null || gattClients.size() == 0) {
            return null;
        }
        String itemKey = macAddress.replace(":", "").toUpperCase();
        GattConnection connection = gattClients.get(itemKey);
        return connection;
    }

    public void init(Context context) {
        this.context = context;
        gattClients = new ConcurrentSkipListMap<String, GattConnection>();
        dataSyncThread = new HandlerThread("DataSyncHandler");
        dataSyncThread.start();
    }

    public ConcurrentSkipListMap<String, GattConnection> getClients() {
        return gattClients;
    }


    /**
     * Unlike getConnection, the argument is only upper-cased and not formatted, so it must already
     * be in key form without colons, as createConnection passes its broadcast ID.
     */
    public boolean hasConnection(String macAddress) {
        if (gattClients == null || gattClients.size() == 0) {
            return false;
        }
        if (TextUtils.isEmpty(macAddress)) {
            return false;
        }
        String itemKey = macAddress.toUpperCase();
        return gattClients.containsKey(itemKey);
    }

    public void removeConnection(String macAddress) {
        if (gattClients == null || gattClients.isEmpty() || TextUtils.isEmpty(macAddress)) return;
        String formatted = AddressUtils.format(macAddress);
        if (formatted == null) return;
        // The key is the formatted address with colons removed and no upper-casing step, so it
        // matches a stored key only when the formatted form is already upper case.
        String key = formatted.replace(":", "");
        GattConnection conn = gattClients.remove(key);
        // Closing happens only for an entry that was actually removed, so a second call for the
        // same address does nothing.
        if (conn != null) {
            printLogMessage(getGeneralLogInfo(null, "remove gatt client=" + key, LogType.Warning_Message, null, true));
            conn.closeConnection();
        }
    }

    /**
     * A missing connection and a connection without a state both report Unknown; otherwise the
     * state code is mapped through LSConnectState.getConnectionStatus.
     */
    public LSConnectState getConnectState(String macAddress) {
        GattConnection connection = getConnection(macAddress);
        if (connection != null) {
            ConnectStateConverter stateConverter = connection.getConnectionState();
            if (stateConverter != null) {
                return LSConnectState.getConnectionStatus(stateConverter.getState());
            }
            return LSConnectState.Unknown;
        }
        return LSConnectState.Unknown;
    }

    /**
     * Closes each connection, then empties the map; any exception is caught and printed, so the
     * caller never sees it.
     */
    public void removeAllConnections() {
        try {
            if (gattClients == null || gattClients.isEmpty()) return;
            for (Map.Entry<String, GattConnection> item : gattClients.entrySet()) {
                GattConnection conn = item.getValue();
                if (conn != null) {
                    printLogMessage(getGeneralLogInfo(conn.getDeviceMac(),
                            "remove all gatt client,item=" + conn.getMacAddress(), LogType.Warning_Message, null, true));
                    conn.closeConnection();
                }
            }
            // Clearing after the loop also drops entries that were added during iteration and that
            // the weakly consistent iterator may not have closed.
            gattClients.clear();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Drops all entries without calling closeConnection; the count and the keys are logged first.
     */
    public void clearConnections() {
        try {
            if (gattClients == null) {
                return;
            }
            printLogMessage(getGeneralLogInfo(null, "clear gatt client,count=" + gattClients.size() + "{" + gattClients
                    .keySet() + "}", LogType.Warning_Message, null, true));
            gattClients.clear();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
