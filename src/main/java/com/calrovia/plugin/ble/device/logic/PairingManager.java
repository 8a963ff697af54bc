/*
 * Runs the pairing flow for a device. pair stores a per-device OnPairingListener, opens a
 * GattConnection in Pair mode with this manager as its ConnectionListener, and arms a timeout.
 * onDataReceived posts connection data to a handler on GattClientManager's data sync thread.
 * handleMessage forwards intermediate LSDevicePairSetting messages to the listener. On the final
 * PairResults message it removes the listener, tears down the connection where required and
 * reports the result code. GattClientManager.init has to run before getInstance, because the
 * handler field reads that thread's looper.
 */
package com.calrovia.plugin.ble.device.logic;

import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Message;

import com.calrovia.plugin.ble.OnPairingListener;
import com.calrovia.plugin.ble.data.LSDeviceInfo;
import com.calrovia.plugin.ble.data.LSDevicePairSetting;
import com.calrovia.plugin.ble.data.LSPairCommand;
import com.calrovia.plugin.ble.data.other.BleScanResults;
import com.calrovia.plugin.ble.device.logic.filesync.DeviceSessionInfo;
import com.calrovia.plugin.ble.link.BleLinkManager;
import com.calrovia.plugin.ble.link.LinkOperation;
import com.calrovia.plugin.ble.link.log.BaseLinkTask;
import com.calrovia.plugin.ble.link.log.LogType;
import com.calrovia.plugin.ble.link.gatt.ConnectMode;
import com.calrovia.plugin.ble.link.gatt.ConnectStateConverter;
import com.calrovia.plugin.ble.link.gatt.ConnectionListener;
import com.calrovia.plugin.ble.link.gatt.GattConnection;
import com.calrovia.plugin.ble.utils.AddressUtils;

import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentSkipListMap;

/**
 * 配置管理器
 */
public class PairingManager extends BaseLinkTask implements ConnectionListener {

    private static PairingManager instance;

    /**
     * Built during construction from GattClientManager's data sync thread, so posted messages are
     * handled on that thread; if init has not run, the thread is null and construction throws a
     * NullPointerException.
     */
    private Handler handler = new PairingHandler(this,
            GattClientManager.getInstance().getDataSyncThread().getLooper());

    /**
     * At most one listener per device, keyed by the formatted address with colons removed.
     */
    private ConcurrentSkipListMap<String, OnPairingListener> pairingListeners ;  //配置回调监听器

    private PairingManager() {
        pairingListeners = new ConcurrentSkipListMap<>();
    }

    public static synchronized PairingManager getInstance() {
        if (instance == null) {
            instance = new PairingManager();
        }
        return instance;
    }

    /**
     * Replaces any listener already stored for the device; an address that cannot be formatted is
     * ignored.
     */
    private void putListener(String macAddress, OnPairingListener listener) {
        if ((macAddress = AddressUtils
                .format(macAddress)) == null) {
            return;
        }
        if (pairingListeners == null) {
            return;
        }
        String itemKey = macAddress.replace(":", "");
        if (pairingListeners.containsKey(itemKey)) {
            pairingListeners.remove(itemKey);
        }
        pairingListeners.put(itemKey, listener);
    }

    /**
     * 获取监听器
     */
    private OnPairingListener getListener(String macAddress) {
        if ((macAddress = AddressUtils
                .format(macAddress)) == null) {
            return null;
        }
        if (pairingListeners == null) {
            return null;
        }
        String itemKey = macAddress.replace(":", "");
        return pairingListeners.get(itemKey);
    }

    /**
     * Logs each connected device and then each bonded device by name and address, skipping null
     * devices and devices without an address; pair calls it as diagnostic output before a pairing
     * attempt.
     */
    private void logConnectedDevices() {
        List<BluetoothDevice> connectedDevices = BleLinkManager
                .getInstance().getConnectedDevices();
        if (connectedDevices != null && !connectedDevices.isEmpty()) {
            for (BluetoothDevice connectedDevice : connectedDevices) {
                if (connectedDevice != null
                        && connectedDevice.getAddress() != null) {
                    BleScanResults bleScanResults = new BleScanResults();
                    bleScanResults.setDevice(connectedDevice);
                    bleScanResults.setAddress(connectedDevice.getAddress());
                    bleScanResults.setName(connectedDevice.getName());
                    printLogMessage(getGeneralLogInfo(null, "#Connected Device={"
                                    + connectedDevice.getName() + "[" + connectedDevice
                                    .getAddress() + "]}",
                            LogType.Check_Connected, null, true));
                }
            }
        }

        Set<BluetoothDevice> bondedDevices = BleLinkManager.getInstance()
                .getBondedDevices();
        if (bondedDevices != null && !bondedDevices.isEmpty()) {
            for (BluetoothDevice bondedDevice : bondedDevices) {
                if (bondedDevice != null && bondedDevice.getAddress() != null) {
                    BleScanResults bleScanResults = new BleScanResults();
                    bleScanResults.setDevice(bondedDevice);
                    bleScanResults.setAddress(bondedDevice.getAddress());
                    bleScanResults.setName(bondedDevice.getName());
                    printLogMessage(getGeneralLogInfo(null, "#Bonded Device={"
                                    + bondedDevice.getName() + "[" + bondedDevice.getAddress()
                                    + "]}",
                            LogType.Check_Connected, null, true));
                }
            }
        }

    }

    /**
     * 取消监听
     */
    private OnPairingListener removeListener(String macAddress) {
        // Removing instead of reading makes the listener one-shot: after this returns, later
        // messages for the device find no listener.
        if ((macAddress = AddressUtils
                .format(macAddress)) == null) {
            return null;
        }
        if (pairingListeners == null) {
            return null;
        }
        String itemKey = macAddress.replace(":", "");
        return pairingListeners.remove(itemKey);
    }

    /**
     * 发送配置数据
     */
    public int sendPairSetting(String macAddress, LSDevicePairSetting setting) {
        // Only a registered connection in state ConnectSuccess gets the setting, wrapped in a
        // Write session and pushed without a callback; the result is 0 on that path and 11 when
        // there is no connected client.
        GattConnection client = GattClientManager.getInstance().getConnection(macAddress);
        if (client != null && client.getConnectionState() == ConnectStateConverter.ConnectSuccess) {
            DeviceSessionInfo deviceSessionInfo = new DeviceSessionInfo(LinkOperation.Write);
            deviceSessionInfo.setPairSetting(setting);
            client.sendPushMessage(deviceSessionInfo, null);
            return 0;
        } else {
            printLogMessage(getGeneralLogInfo(macAddress, "failed to send pair setting,not connect."
                    + macAddress, LogType.Warning_Message, "", true));
            return 11;
        }
    }

    protected void handleMessage(Message message) {
        // Messages without a payload are dropped; only LSDevicePairSetting payloads are
        // dispatched, and anything else is logged as undefined.
        if (message==null || message.obj == null) {
            return;
        }
        if (message.obj instanceof LSDevicePairSetting) {
            LSDevicePairSetting pairSetting = (LSDevicePairSetting) message.obj;
            String printInfo ="#"+pairSetting.logString();
            printLogMessage(getGeneralLogInfo(pairSetting.getDeviceMac(), printInfo, LogType.Callback_Msg, null, true));
            OnPairingListener listener = null;
            // PairResults ends the pairing, so its listener is taken out of the map; every other
            // command keeps the listener for further updates.
            if (pairSetting.getPairCmd() == LSPairCommand.PairResults) {
                listener = removeListener(pairSetting.getDeviceMac());
            } else {
                listener = getListener(pairSetting.getDeviceMac());
            }
            // With no listener, for example after PairResults or a reconnect cancel has already
            // removed it, the message is logged together with the current listener keys and
            // dropped.
            if (listener == null) {
                printLogMessage(getGeneralLogInfo(null,
                        "failed to callback pairing msg,no listener # " + (pairingListeners == null || pairingListeners.isEmpty()?"NULL":pairingListeners.keySet().toString()),
                                LogType.Warning_Message, null, true));
                return;
            }
            if (pairSetting.getPairCmd() == LSPairCommand.PairResults) {
                // The payload carries the result code: 0 keeps the connection unless
                // cancelReconnect is set, and any other value removes and closes it; the
                // connection is dealt with before the listener hears the result.
                int result = (Integer) pairSetting.getObj();
                if (result == 0) {
                    if(pairSetting.isCancelReconnect()){
                        GattClientManager.getInstance().removeConnection(pairSetting.getDeviceMac());
                    }
                } else {//配置失败，清理连接
                    GattClientManager.getInstance().removeConnection(pairSetting.getDeviceMac());
                }
                listener.onStateChanged(pairSetting.getDevice(), result);
            } else {
                //把回调数据传递给用户
                listener.onMessageUpdate(pairSetting.getDeviceMac(), pairSetting);
            }

        }else{
            printLogMessage(getGeneralLogInfo(null,
                    "failed to callback pairing msg,undefined # " + message.obj, LogType.Warning_Message, null, true));
        }
    }

    /**
     * 取消设备配置
     */
    public void cancelPairing(String targetAddress) {
        // Only the connection is removed and closed; a stored listener stays in the map and
        // nothing is reported to it here.
        printLogMessage(getGeneralLogInfo(targetAddress, "cancel device's pairing by app = " + targetAddress,
                LogType.Warning_Message, null, true));
        //取消连接
        if (GattClientManager.getInstance().getConnection(targetAddress) != null) {
            GattClientManager.getInstance().removeConnection(targetAddress);
        }
    }

    @Override
    public void onReconnectCancel(String connectId, GattConnection client) {

        // Reported as failure -1 only while a listener is still registered, which also removes the
        // connection; with no listener, for example after PairResults, the event is ignored.
        if (client != null) {
            //查看是否有监听
            OnPairingListener listener = removeListener(connectId);
            if (listener != null) {
                //清理连接
                GattClientManager.getInstance().removeConnection(connectId);
                listener.onStateChanged((LSDeviceInfo) client.getParams(), -1);
            }
        }
    }

    /**
     * No action on state changes; results reach the listener through onDataReceived and
     * onReconnectCancel.
     */
    @Override
    public void onConnectStateChanged(String connectId, ConnectStateConverter state, GattConnection conn) {


    }

    @Override
    public void onDataReceived(String connectId, GattConnection client, Object data) {
        // Data is handed to the handler thread instead of being processed on the calling thread;
        // the payload type is checked later in handleMessage.
        if (data != null && connectId != null) {
            Message msg = handler.obtainMessage();
            msg.obj = data;
            msg.arg1 = 1;
            handler.sendMessage(msg);
        }
    }

    /**
     * 配置设备
     */
    public boolean pair(LSDeviceInfo deviceInfo, OnPairingListener pairingListener) {
        // Without a listener nothing can be reported, so the call fails without a callback;
        // invalid device info instead fails with onStateChanged(null, -1).
        if (pairingListener == null) {
            return false;
        }

        if (deviceInfo == null || deviceInfo.getMacAddress() == null || deviceInfo.getDeviceType() == null) {
            printLogMessage(getGeneralLogInfo(null, "failed to pair device,parameter error.",
                    LogType.Warning_Message, null, true));
            pairingListener.onStateChanged(null, -1);
            return false;
        }
        logConnectedDevices();

        //检测是否有冲突的连接
        GattConnection connection = GattClientManager.getInstance().getConnection(deviceInfo.getMacAddress());
        // An existing connection for this address means the device is already in use, so pairing
        // is refused with false and no callback.
        if (connection == null) {
            //监听管理
            putListener(deviceInfo.getMacAddress(), pairingListener);
            // The listener is stored before the connection is created, so callbacks from the new
            // connection can find it.
            connection = GattClientManager.getInstance().createConnection(deviceInfo, ConnectMode.Pair, this);
            // The timeout passed is 40 * 1000 = 40000, the 40 seconds of the note below, given in
            // milliseconds.
            if (connection != null) {
                //40秒后超时
                connection.scheduleTimeout(40 * 1000);
            }
            return true;
        } else {
            printLogMessage(getGeneralLogInfo(null, "failed to pair device,locked=" + deviceInfo
                    .getMacAddress() + "(" + connection.getConnectionState() + ")", LogType.Warning_Message, null, true));
            return false;
        }
    }
}
