/*
 * Coordinates background syncing with registered BLE health devices. Apps add devices into a
 * sorted map, keyed by colon-free MAC address or by device type plus broadcast ID, then start the
 * service with an OnSyncingListener. Starting moves the shared status from Free to Syncing and
 * switches pair-mode GATT clients to sync mode. It then connects devices the system already holds,
 * or else scans for the rest. Scan results, scan failures, data and connection changes come back
 * as messages whose arg1 selects a branch in postHandlerMessage, and the data reaches the
 * listener. Stopping sets a stop flag and Free status before tearing down, and every restart path
 * checks both first.
 */
package com.calrovia.plugin.ble.device.logic;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.calrovia.plugin.ble.OnSyncingListener;
import com.calrovia.plugin.ble.data.IDeviceData;
import com.calrovia.plugin.ble.data.LSConnectState;
import com.calrovia.plugin.ble.data.LSDeviceInfo;
import com.calrovia.plugin.ble.data.LSDeviceType;
import com.calrovia.plugin.ble.data.LSManagerStatus;
import com.calrovia.plugin.ble.data.LSProtocolType;
import com.calrovia.plugin.ble.data.bgm.BGDataSummary;
import com.calrovia.plugin.ble.data.bpm.LSBloodPressure;
import com.calrovia.plugin.ble.data.other.BroadcastType;
import com.calrovia.plugin.ble.data.other.HandlerMessage;
import com.calrovia.plugin.ble.data.other.ScanMode;
import com.calrovia.plugin.ble.data.scale.LSScaleWeight;
import com.calrovia.plugin.ble.data.tracker.ATDeviceData;
import com.calrovia.plugin.ble.device.ancs.AncsManager;
import com.calrovia.plugin.ble.device.logic.filesync.DeviceLogicHandler;
import com.calrovia.plugin.ble.device.logic.filesync.DeviceSessionManager;
import com.calrovia.plugin.ble.device.proto.UpgradeFileManager;
import com.calrovia.plugin.ble.link.BleLinkManager;
import com.calrovia.plugin.ble.link.ScanResultsListener;
import com.calrovia.plugin.ble.link.log.BaseLinkTask;
import com.calrovia.plugin.ble.link.log.LogRecorder;
import com.calrovia.plugin.ble.link.log.LogType;
import com.calrovia.plugin.ble.link.gatt.ConnectMode;
import com.calrovia.plugin.ble.link.gatt.ConnectionListener;
import com.calrovia.plugin.ble.link.gatt.ConnectionRequester;
import com.calrovia.plugin.ble.link.gatt.GattConnection;
import com.calrovia.plugin.ble.utils.AddressUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentSkipListMap;

/**
 * 数据同步服务控制器
 */
public final class LSSyncController extends BaseLinkTask {
    /**
     * These codes are compared against Message.arg1, not Message.what, in postHandlerMessage; each
     * value selects one branch there, and any other value is ignored.
     */
    private static final int MSG_CALL_BACK_DEVICE_INFO = 7;
    private static final int MSG_CONNECTION_STATUS = 5;
    private static final int MSG_MEASURE_DATA = 2;
    private static final int MSG_MEASURE_DATA_DEVICE = 8;
    private static final int MSG_SCAN_FAILURE = 3;
    private static final int MSG_SCAN_RESULTS = 1;

    /**
     * Lazily created single instance. Through its fields it owns the device map, the pedometer
     * list captured at start, the accumulated scan device types and the status that every sync
     * path reads.
     */
    private static LSSyncController mSyncController;
    /* 同步过程监听、数据回调 */
    private OnSyncingListener mOnSyncingListener;

    /* 运动手环设备列表 */
    private List<LSDeviceInfo> mPedometerDevices;

    /* 扫描结果回调 */
    private ScanResultsListener scanResultsListener = new SyncScanResultsListener(this);

    /* Gatt连接监听器 */
    private ConnectionListener mGattHandlerListener = new SyncGattCallback(this);

    /**
     * 设备管理服务状态
     */
    private LSManagerStatus mSyncStatus = LSManagerStatus.Free;

    /**
     * 扫描的广播类型
     */
    private BroadcastType mBroadcastType;

    /**
     * 扫描的设备类型
     */
    private List<LSDeviceType> mDeviceTypes = new ArrayList<LSDeviceType>();

    /**
     * 服务重启计数器
     */
    private int restartServiceCount = 0;

    /**
     * 停止标志
     */
    private boolean isStopDataReceived;

    /**
     * 已添加的设备列表
     */
    private ConcurrentSkipListMap<String, LSDeviceInfo> mDeviceMap = new ConcurrentSkipListMap<String, LSDeviceInfo>();

    /**
     * 同步消息处理
     */
    Handler mSyncHandler = new SyncHandler(this,
            GattClientManager.getInstance().getDataSyncThread().getLooper());

    /**
     * Private so the only instance comes from getInstance.
     */
    private LSSyncController() {
    }

    /**
     * 添加测量设备类型
     */
    private boolean addScanDeviceType(LSDeviceType forDeviceType) {
        // Null or Unknown types are refused and reported as false, which addDevice passes back to
        // its caller even though the device itself was already stored.
        if (forDeviceType == null || forDeviceType == LSDeviceType.Unknown
                || this.mDeviceTypes == null) {
            return false;
        }
        // Keeps each type once, so the scan filter built in startupDataSync never holds duplicates
        // however many devices of one type are added.
        if (!mDeviceTypes.contains(forDeviceType)) {
            mDeviceTypes.add(forDeviceType);
        }
        return true;
    }

    /**
     * 回调测量数据
     *
     * @param macAddress 源设备地址
     * @param data       测量数据
     */
    private void callbackData(String macAddress, Object data) {
        // Without a listener or data nothing is delivered and only a warning is logged; the data
        // is not queued for a listener registered later.
        if (mOnSyncingListener == null) {
            printLogMessage(getGeneralLogInfo(null, "failed to callback device data,no listener...", LogType.Warning_Message, null, false));
            return;
        }
        if (data == null) {
            printLogMessage(getGeneralLogInfo(null, "failed to callback device data,no data...", LogType.Warning_Message, null, false));
            return;
        }
        try {
            printLogMessage(getGeneralLogInfo(macAddress, "#" + data.toString(), LogType.Callback_Msg, null, true));
            // Branches are tested in this order and the first instanceof match wins; an object of
            // none of these four types is logged above but reaches no listener method.
            if (data instanceof LSBloodPressure) {
                LSBloodPressure bloodPressure = (LSBloodPressure) data;
                mOnSyncingListener.onBloodPressureDataUpdate(macAddress, bloodPressure);
            } else if (data instanceof LSScaleWeight) {
                LSScaleWeight scaleWeight = (LSScaleWeight) data;
                mOnSyncingListener.onScaleWeightDataUpdate(macAddress, scaleWeight);
            } else if (data instanceof BGDataSummary) {
                BGDataSummary glucoseDataSummary = (BGDataSummary) data;
                mOnSyncingListener.onBloodGlucoseDataUpdate(macAddress, glucoseDataSummary);
            } else if (data instanceof IDeviceData) {
                IDeviceData measureData = (IDeviceData) data;
                mOnSyncingListener.onNotificationDataUpdate(macAddress, measureData);
            }
        } catch (Exception e) {
            printLogMessage(getGeneralLogInfo(null, "failed to parse measure data,has exception...data obj >> {" + data.toString() + "}; exception obj >> { " + e.toString() + " }", LogType.Warning_Message, null, true));
            e.printStackTrace();
        }
    }

    /**
     * App回调设备连接状态
     *
     * @param macAddress 源设备地址
     * @param state      连接状态
     */
    final void callbackDeviceConnectState(String macAddress, LSConnectState state) {
        // Returns without any log when the address cannot be formatted as a MAC address or no
        // listener is registered, so such state changes are dropped silently.
        if (AddressUtils.formatMacAddress(macAddress) == null) {
            return;
        }
        if (mOnSyncingListener == null) {
            return;
        }
        printLogMessage(getGeneralLogInfo(macAddress, "onStateChanged=" + state + "; mac=" + macAddress, LogType.Callback_Msg, null, true));
        mOnSyncingListener.onStateChanged(macAddress, state);
    }

    /**
     * 回调手环设备数据
     *
     * @param macAddress 源设备地址
     * @param deviceData 测量数据
     */
    private void callbackDeviceData(String macAddress, ATDeviceData deviceData) {
        if (mOnSyncingListener == null) {
            printLogMessage(getGeneralLogInfo(null, "failed to callback device data,no listener...", LogType.Warning_Message, null, false));
            return;
        }
        if (deviceData == null) {
            printLogMessage(getGeneralLogInfo(null, "failed to callback device data,no data...", LogType.Warning_Message, null, false));
            return;
        }
        try {
            printLogMessage(getGeneralLogInfo(macAddress, "#" + deviceData.toString(), LogType.Callback_Msg, null, true));
            /* 回调设备详情 */
            DeviceLogicHandler device = DeviceSessionManager.getInstance()
                    .getDevice(macAddress);
            // The per-device session listener, when a session exists for this address, gets the
            // record first; the app listener then receives the same command and object.
            if (device != null) {
                device.getDataListener().onActivityTrackerDataUpdate(macAddress,
                        deviceData.getCmd(), deviceData);
            }
            mOnSyncingListener.onActivityTrackerDataUpdate(macAddress,
                    deviceData.getCmd(), deviceData);
        } catch (Exception e) {
            printLogMessage(getGeneralLogInfo(null, "failed to parse measure data,has exception...data obj >> {" + deviceData.toString() + "}; exception obj >> { " + e.toString() + " }", LogType.Warning_Message, null, true));
            e.printStackTrace();
        }
    }

    /**
     * Resolves a MAC address to a registered device by stripping colons and returning the first
     * key, in sorted key order, that contains it or equals it ignoring case. For example,
     * "AA:BB:CC:DD:EE:FF" becomes "AABBCCDDEEFF" and matches a key of that exact text, or any
     * longer key containing it. Containment is case-sensitive, so lower-case input only matches an
     * exact key.
     */
    private LSDeviceInfo findTargetDevice(String address) {
        if (TextUtils.isEmpty(address)) {
            return null;
        }
        if (mDeviceMap == null || mDeviceMap.size() == 0) {
            return null;
        }
        for (String mapKeys : mDeviceMap.keySet()) {
            String tempAddress = address.replace(":", "");
            if (mapKeys == null) {
                continue;
            }
            if (!mapKeys.contains(tempAddress) && !mapKeys.equalsIgnoreCase(tempAddress))
                continue;
            return mDeviceMap.get(mapKeys);
        }
        return null;
    }

    /**
     * 查找测量设备
     *
     * @param info 设备基本信息
     * @return 设备配置
     */
    private LSDeviceInfo findTargetDeviceFromMap(LSDeviceInfo info) {
        // Matches a scan result to a registered device using its broadcast ID. A key matches if it
        // contains the broadcast ID alone, or the device type followed by the broadcast ID. A null
        // broadcast ID matches nothing. The returned object is the one stored in the map, not a
        // copy.
        if (mDeviceMap == null || mDeviceMap.size() <= 0) {
            return null;
        }
        for (String tempKey : mDeviceMap.keySet()) {
            String temKeyAddress = info.getDeviceType()
                    + info.getBroadcastID();
            if (temKeyAddress == null) {
                continue;
            }
            if (info.getBroadcastID() == null) {
                continue;
            }
            // Example: a device added with protocol A5 and MAC "AA:BB:CC:DD:EE:FF" is stored under
            // "AABBCCDDEEFF", so a scan result whose broadcast ID is "AABBCCDDEEFF" matches on the
            // first condition.
            if (!tempKey.contains(info.getBroadcastID())
                    && !tempKey.contains(temKeyAddress))
                continue;
            return mDeviceMap.get(tempKey);
        }
        return null;
    }

    /**
     * Synchronized so that concurrent first calls still produce a single instance.
     */
    public static synchronized LSSyncController getInstance() {
        if (mSyncController == null) {
            mSyncController = new LSSyncController();
        }
        return mSyncController;
    }

    /**
     * 扫描异常，扫描失败处理
     */
    private void handleScanFailure() {
        // Nothing is attempted when no devices are registered or when UpgradeFileManager reports
        // an upgrade in progress among them.
        if (mDeviceMap == null || mDeviceMap.size() == 0) {
            return;
        }
        if (UpgradeFileManager.hasUpgradingDevice(mDeviceMap)) {
            return;
        }
        // Pedometer devices captured at service start take priority. The first one still
        // registered and not yet connected is connected directly, without waiting for an
        // advertisement.
        if (mPedometerDevices != null && mPedometerDevices.size() > 0) {
            for (LSDeviceInfo deviceInfo : mPedometerDevices) {
                if (deviceInfo == null) {
                    continue;
                }
                if (findTargetDevice(deviceInfo.getMacAddress()) == null) {
                    continue;
                }
                if (GattClientManager.getInstance().hasConnection(
                        deviceInfo.getBroadcastID())) {
                    continue;
                }
                // Scanning is stopped before the direct connection. Only one device is connected
                // per scan failure, because the method returns right after.
                LSScanController.getInstance().stopScan();
                this.connectDevice(deviceInfo, mOnSyncingListener);
                return;
            }
        }
        // Fallback when no pedometer qualified: the first registered device that
        // UpgradeFileManager marks as direct-connect and that has no connection yet is connected
        // the same way.
        for (Map.Entry<String, LSDeviceInfo> temp : mDeviceMap.entrySet()) {
            LSDeviceInfo deviceInfo = temp.getValue();
            if (!UpgradeFileManager.getInstance().isDirectConnectDevice(deviceInfo)) {
                continue;
            }
            if (GattClientManager.getInstance().hasConnection(
                    deviceInfo.getBroadcastID())) {
                continue;
            }
            LSScanController.getInstance().stopScan();
            this.connectDevice(deviceInfo, mOnSyncingListener);
            return;
        }
    }

    /**
     * 只需要处理绑定设备以及允许同步的扫描结果
     *
     * @param deviceInfo 设备基本信息
     */
    private void handleScanResults(LSDeviceInfo deviceInfo) {
        // Results arriving after the service left Syncing are dropped, as are results for devices
        // whose broadcast ID already has a GATT client.
        if (getManagerStatus() != LSManagerStatus.Syncing) {
            return;
        }
        LSDeviceInfo targetDevice = null;
        if (GattClientManager.getInstance().hasConnection(
                deviceInfo.getBroadcastID())) {
            String logMsg = "no permission to connect again with scan results,mac=" + deviceInfo.getBroadcastID() + ";protocol=" + deviceInfo.getProtocolType();
            this.printLogMessage(this.getGeneralLogInfo(deviceInfo.getMacAddress(), logMsg, LogType.Scan_Message, null, true));
            return;
        }
        // The scanned MAC, manufacturer data and, when present, the protocol are written onto this
        // stored entry, so the registered device itself keeps the latest advertised values.
        targetDevice = findTargetDeviceFromMap(deviceInfo);
        if (targetDevice == null) {
            return;
        }
        /* 设置扫描设备地址 */
        targetDevice.setMacAddress(deviceInfo.getMacAddress());
        /* 设置扫描设备广播数据 */
        targetDevice.setManufactureData(deviceInfo.getManufactureData());
        /**
         * 扫描结果带有协议类型时，更新目标设备的协议类型
         */
        if (deviceInfo.getProtocolType() != null
                && deviceInfo.getProtocolType().length() > 0) {
            // A non-empty protocol in the scan result overrides the registered one, and the change
            // is recorded as a Reset_Protocol log entry.
            String logMsg = "source protocol=" + targetDevice.getProtocolType() + ";target protcol=" + deviceInfo.getProtocolType();
            LogRecorder.getInstance().record(deviceInfo.getMacAddress(),
                    LogType.Reset_Protocol, true, logMsg,
                    null);
            targetDevice.setProtocolType(deviceInfo.getProtocolType());
        }
        // Scanning stops before the sync-mode connection is created; it resumes only through
        // startupDataSync, for example from restartDataSync after a connection status message.
        LSScanController.getInstance().stopScan();
        GattClientManager.getInstance().createConnection(targetDevice,
                ConnectMode.Sync, mGattHandlerListener);
    }

    /**
     * 重启数据同步服务，如果同步线程一直存在，则继续扫描同步
     */
    final void restartDataSync(boolean rescanSingleDevice) {
        // Refuses to resume once stopDataSyncService has run or the status is no longer Syncing.
        if (isStopDataReceived || getManagerStatus() != LSManagerStatus.Syncing) {
            printLogMessage(getGeneralLogInfo(null, "no permission to restart sync service,task stopped!", LogType.Warning_Message, null, true));
            return;
        }

        int clientCount = GattClientManager.getInstance().getClients().size();
        int deviceCount = mDeviceMap.size();
        Set<String> keySet = GattClientManager.getInstance().getClients().keySet();
        // Equal counts are taken to mean every registered device has a client, so scanning stays
        // suspended. For example, 2 devices with 2 clients suspend, while 3 devices with 2 clients
        // fall through.
        if (clientCount == deviceCount) {
            printLogMessage(getGeneralLogInfo(null, "suspend sync scan task,devices=" + deviceCount + ",client=" + clientCount + "{" + keySet + "}", LogType.Warning_Message, null, true));
            return;
        }

        // With more than one registered device, scanning restarts at once to reach the others.
        if (deviceCount > 1) {
            /* 有多个设备，继续广播扫描 */
            printLogMessage(getGeneralLogInfo(null, "scan other devices,devices=" + deviceCount + ",client=" + clientCount + "{" + keySet + "}", LogType.Warning_Message, null, true));
            startupDataSync();
            return;
        }
        // With a single device, scanning restarts only when the caller asks for it.
        // postHandlerMessage passes false, so a connection status message alone never rescans a
        // single device.
        if (rescanSingleDevice && deviceCount == 1) {
            try {
                // Blocks the calling thread for 5000 ms before rescanning.
                Thread.sleep(5000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Checked again because the service may have been stopped during the 5 second wait.
            if (isStopDataReceived || getManagerStatus() != LSManagerStatus.Syncing) {
                printLogMessage(getGeneralLogInfo(null, "no permission to restart sync service,task stopped.", LogType.Warning_Message, null, true));
                return;
            }
            /* 只有一个设备，等待后继续广播扫描 */
            printLogMessage(getGeneralLogInfo(null, "scan other devices,devices=" + deviceCount + ",client=" + clientCount + "{" + keySet + "}", LogType.Warning_Message, null, true));
            startupDataSync();
        }
    }

    /**
     * 开启数据同步服务
     */
    private synchronized boolean startupDataSync() {
        /**
         * 蓝牙不可用时，直接返回
         */
        if (!BleLinkManager.getInstance().isBluetoothAvailable()) {
            // Returns false without changing the status when Bluetooth is unavailable.
            printLogMessage(getGeneralLogInfo(null,
                    "failed to startup syncing service,bluetooth unavailable..", LogType.Warning_Message, null, true));
            return false;
        }
        // A second start while already syncing and scanning reports success without restarting the
        // scan.
        if (this.getManagerStatus() == LSManagerStatus.Syncing
                && LSScanController.getInstance().isScanWorking()) {
            printLogMessage(getGeneralLogInfo(null,
                    "try to startup syncing service again,isScanning.....",
                    LogType.Warning_Message, null, true));
            return true;
        }
        // Each start scans for all broadcast types, filtered by the device types accumulated
        // through addDevice and by the registered device map.
        setManagerStatus(LSManagerStatus.Syncing, "startupDataSync");
        mBroadcastType = BroadcastType.ALL;
        LSScanController.getInstance().setScanFilter(mBroadcastType,
                mDeviceTypes);
        LSScanController.getInstance().setScanTargetDevices(mDeviceMap);
        // Existing GATT clients opened in Pair mode are restarted in Sync mode with this
        // controller's listener.
        if (mDeviceMap != null && mDeviceMap.size() > 0) {
            /* 配对模式下的连接，切换为同步模式 */
            Map<String, GattConnection> clients = GattClientManager.getInstance()
                    .getClients();
            if (clients != null && clients.size() > 0) {
                Set<String> keyset = clients.keySet();
                int count = 0;
                GattConnection client;
                for (String key : keyset) {
                    client = clients.get(key);
                    if (client.getConnectMode() == ConnectMode.Pair) {
                        count++;
                        client.startConnect(ConnectMode.Sync,
                                mGattHandlerListener);
                    }
                }
                // If any client was switched, the method returns here, so no system-connected
                // lookup or scan happens on this call.
                if (count > 0) {
                    return true;
                }
            }
        }
        // Devices the system already has connected can be attached without scanning. When there
        // are none, or none survive filterConnectedDevices, a full sync scan starts instead.
        List<LSDeviceInfo> sysConnectedDevices = UpgradeFileManager.getInstance()
                .getSystemConnectedDevices(mDeviceMap);
        if (sysConnectedDevices == null || sysConnectedDevices.size() == 0) {
            printLogMessage(getGeneralLogInfo(null, "startup syncing service:"
                    + mDeviceMap.size() + "{" + mDeviceMap.keySet() + "}",
                    LogType.Operating_Msg, null, true));
            LSScanController.getInstance().startScan(ScanMode.DeviceSync,
                    scanResultsListener);
            return true;
        }
        List<LSDeviceInfo> connectedDevices = UpgradeFileManager.getInstance()
                .filterConnectedDevices(sysConnectedDevices);
        if (connectedDevices == null || connectedDevices.size() == 0) {
            printLogMessage(getGeneralLogInfo(null, "#Not Connected Devices, "
                    + "startup syncing service:" + mDeviceMap.size() + "{"
                    + mDeviceMap.keySet() + "}", LogType.Operating_Msg, null,
                    true));
            LSScanController.getInstance().startScan(ScanMode.DeviceSync,
                    scanResultsListener);
            return true;
        }
        // Each already-connected device gets a sync-mode connection through the same GATT listener
        // that scan-based connections use.
        for (LSDeviceInfo tempDevice : connectedDevices) {
            printLogMessage(getGeneralLogInfo(null,
                    "#onSystemConnected=" + tempDevice.getMacAddress(),
                    LogType.Operating_Msg, null, true));
            GattClientManager.getInstance().createConnection(tempDevice,
                    ConnectMode.Sync, mGattHandlerListener);
        }
        // A scan still runs when only some devices were attached. For example, with 3 registered
        // devices and 1 system-connected device, that one is connected and a scan looks for the
        // other 2.
        if (mDeviceMap.size() != connectedDevices.size()) {
            printLogMessage(getGeneralLogInfo(null,
                    "#scan other device advertising....", LogType.Operating_Msg,
                    null, true));
            LSScanController.getInstance().startScan(ScanMode.DeviceSync,
                    scanResultsListener);
        }
        return true;
    }

    /**
     * 添加测量设备
     *
     * @param deviceInfo 设备基本信息
     * @return 操作结果
     */
    public boolean addDevice(LSDeviceInfo deviceInfo) {
        // A null device is logged and reported as false, and nothing is stored.
        if (deviceInfo == null || mDeviceMap == null) {
            this.printLogMessage(this.getPrintLogInfo(
                    "failed to add measure device,is null..",
                    1));
            return false;
        }
        if (deviceInfo.getMacAddress() != null
                && deviceInfo.getMacAddress().length() > 0) {
            // Upper-casing the MAC keeps address-derived keys consistent with the upper-cased
            // lookups in removeDevice.
            deviceInfo.setMacAddress(deviceInfo.getMacAddress().toUpperCase());
        }
        // Default key is the device type text followed by the broadcast ID.
        String forKey = deviceInfo.getDeviceType() + deviceInfo.getBroadcastID();
        /* 以下协议的设备根据地址表示一台唯一设备 */
        if (deviceInfo.getMacAddress() != null
                && deviceInfo.getMacAddress().length() > 0
                && (LSProtocolType.A5.toString().equalsIgnoreCase(
                deviceInfo.getProtocolType())
                || LSProtocolType.WechatActivityTracker.toString()
                .equalsIgnoreCase(deviceInfo.getProtocolType())
                || LSProtocolType.WechatCallAT.toString()
                .equalsIgnoreCase(deviceInfo.getProtocolType())
                || LSProtocolType.WechatScale.toString().equalsIgnoreCase(
                deviceInfo.getProtocolType())
                || LSProtocolType.WechatGlucoseMeter.toString()
                .equalsIgnoreCase(deviceInfo.getProtocolType())
                || LSProtocolType.Standard.toString().equalsIgnoreCase(
                deviceInfo.getProtocolType())
                || deviceInfo.getProtocolType() == null
                || deviceInfo.getProtocolType().length() == 0
                || LSProtocolType.Unknown.toString().equalsIgnoreCase(
                deviceInfo.getProtocolType()))) {
            /* 需要根据地址来判断唯一设备的TAG */
            forKey = deviceInfo.getMacAddress().replace(":", "").toUpperCase();
            // For the listed protocols, or a missing or Unknown protocol, with a non-empty MAC,
            // the key is the colon-free MAC address, for example "AABBCCDDEEFF". It is also
            // written back as the broadcast ID, so scan matching and hasConnection lookups use the
            // same text.
            deviceInfo.setBroadcastID(forKey);
        }
        // Adding the same key again replaces the earlier entry with the new device info.
        if (mDeviceMap.containsKey(forKey)) {
            mDeviceMap.remove(forKey);
        }
        mDeviceMap.put(forKey, deviceInfo);
        // The result reflects only whether the mapped scan device type was accepted; the device
        // has been stored either way.
        printLogMessage(getGeneralLogInfo(null, "add device"
                + deviceInfo.getDeviceSimplifyInfo() + "; forKey=" + forKey,
                LogType.Add_Device, null, true));

        // 添加扫描的设备类型
        return this.addScanDeviceType(UpgradeFileManager.getInstance()
                .getScanDeviceType(deviceInfo.getDeviceType()));
    }

    /**
     * 清除已添加的设备
     *
     * @return 操作结果
     */
    public boolean clearDevices() {
        // Only a non-empty map causes all GATT connections to be removed and the map to be
        // cleared.
        if (mDeviceMap != null && mDeviceMap.size() > 0) {
            printLogMessage(getGeneralLogInfo(null,
                    "clear device maps=" + mDeviceMap.size() + "{"
                            + mDeviceMap.keySet() + "}", LogType.Warning_Message, null,
                    true));
            GattClientManager.getInstance().removeAllConnections();
            mDeviceMap.clear();
        }
        // Scan types are always reset, so the next scan filter holds only types from devices added
        // afterwards. The method always returns true.
        mDeviceTypes = new ArrayList<LSDeviceType>();
        return true;
    }

    /**
     * Connects straight to a device without scanning. The device info must carry both a protocol
     * type and a MAC address, and the device need not be in the registered map.
     */
    public void connectDevice(LSDeviceInfo deviceInfo,
                              OnSyncingListener deviceListener) {
        if (deviceInfo == null || deviceInfo.getProtocolType() == null
                || deviceInfo.getMacAddress() == null) {
            this.printLogMessage(getGeneralLogInfo(null,
                    "no permission to connect device,info invalid...",
                    LogType.Warning_Message, null, true));
            return;
        }
        // The listener is replaced before the duplicate check, so it changes even when the
        // connection is refused.
        this.mOnSyncingListener = deviceListener;
        if (GattClientManager.getInstance().hasConnection(
                deviceInfo.getBroadcastID())) {
            String logMsg = "no permission to connect again,forDevice=" + deviceInfo.getBroadcastID();
            this.printLogMessage(this.getGeneralLogInfo(deviceInfo.getMacAddress(), logMsg, LogType.Warning_Message, null, true));
            return;
        }
        String logMsg = "connect device without scan process,mac=" + deviceInfo.getMacAddress() + "; protocol=" + deviceInfo.getProtocolType();
        this.printLogMessage(this.getGeneralLogInfo(deviceInfo.getMacAddress(), logMsg, LogType.Warning_Message, null, true));
        GattClientManager.getInstance().createConnection(deviceInfo, ConnectMode.Sync, mGattHandlerListener);
    }

    /**
     * Returns the live map held by this controller, so changes made by callers affect scan targets
     * and matching.
     */
    public ConcurrentSkipListMap<String, LSDeviceInfo> getDeviceMap() {
        return mDeviceMap;
    }

    /**
     * Synchronized together with setManagerStatus so that reads and writes of the status do not
     * interleave.
     */
    public synchronized LSManagerStatus getManagerStatus() {
        return mSyncStatus;
    }

    public Handler getSyncHandler() {
        return mSyncHandler;
    }

    /**
     * 处理同步服务的消息
     *
     * @param msg 消息
     */
    protected void postHandlerMessage(Message msg) {
        // A null message is logged and ignored.
        if (msg == null) {
            printLogMessage(getGeneralLogInfo(null,
                    "failed to callback measure data,obj is null...; msg="
                            + msg + "; data callback="
                            + mOnSyncingListener, LogType.Warning_Message, null,
                    false));
            return;
        }
        // Casts assume the sender paired each arg1 code with the matching object type. Only the
        // connection status and device info branches check instanceof before casting.
        if (MSG_SCAN_RESULTS == msg.arg1 && msg.obj != null) {
            /* 处理扫描结果 */
            handleScanResults((LSDeviceInfo) msg.obj);
        } else if (MSG_SCAN_FAILURE == msg.arg1) {
            /* 处理扫描失败 */
            this.handleScanFailure();
        } else if (MSG_MEASURE_DATA == msg.arg1 && msg.obj != null) {
            HandlerMessage handlerMessage = (HandlerMessage) msg.obj;
            callbackDeviceData(handlerMessage.getMacAddress(),
                    (ATDeviceData) handlerMessage.getData());
            /**
             * 处理连接状态改变，重新启动同步扫描
             */
        } else if (MSG_CONNECTION_STATUS == msg.arg1 && msg.obj != null
                && msg.obj instanceof HandlerMessage) {
            // The content of a connection status message is not read; any such message only
            // triggers a scan restart check without the single-device rescan.
            this.restartDataSync(false);
        } else if (MSG_CALL_BACK_DEVICE_INFO == msg.arg1 && msg.obj != null
                && msg.obj instanceof LSDeviceInfo
                && mOnSyncingListener != null) {
            // Device information is delivered only when a listener is registered, and it is keyed
            // by broadcast ID rather than MAC address.
            LSDeviceInfo deviceInfo = (LSDeviceInfo) msg.obj;
            mOnSyncingListener.onDeviceInformationUpdate(
                    deviceInfo.getBroadcastID(), deviceInfo);
        } else if (MSG_MEASURE_DATA_DEVICE == msg.arg1 && msg.obj != null) {
            HandlerMessage handlerMessage = (HandlerMessage) msg.obj;
            callbackData(handlerMessage.getMacAddress(), handlerMessage.getData());
        }
    }

    /**
     * 订阅数据监听
     *
     * @param listener 数据监听
     */
    public void registerDataSyncListener(OnSyncingListener listener) {
        // Only replaces the listener; it neither starts nor restarts syncing.
        mOnSyncingListener = listener;
    }

    /**
     * 移除测量设备
     * <p>
     * 同时需要停止与设备的连接
     *
     * @param macAddress 设备地址
     * @return 是否存在并且删除成功
     */
    public boolean removeDevice(String macAddress) {
        // Null, empty input or an empty map returns false without touching connections.
        if (macAddress == null || macAddress.length() == 0) {
            return false;
        }
        if (mDeviceMap == null) {
            return false;
        }
        if (mDeviceMap.size() == 0) {
            return false;
        }
        // Example: "aa:bb:cc:dd:ee:ff" becomes "AABBCCDDEEFF" before matching.
        macAddress = macAddress.toUpperCase();
        macAddress = macAddress.replace(":", "");
        String removeKey = macAddress;
        // The first key in sorted order that contains the address is removed. With no match, the
        // normalized address itself is tried as the key, which yields false if absent.
        for (String mapKeys : mDeviceMap.keySet()) {
            if (mapKeys.contains(macAddress)
                    || mapKeys.equalsIgnoreCase(macAddress)) {
                removeKey = mapKeys;
                break;
            }
        }
        LSDeviceInfo targetDevice = mDeviceMap.remove(removeKey);
        if (targetDevice == null) {
            return false;
        }
        // Connection and log entries are removed using the normalized, colon-free address.
        printLogMessage(getGeneralLogInfo(macAddress, "remove device with mac="
                + macAddress, LogType.Warning_Message, null, true));
        // 移除指定设备
        GattClientManager.getInstance().removeConnection(macAddress);
        LogRecorder.getInstance().removeDevice(macAddress);
        return true;
    }

    /**
     * 重启数据同步服务
     */
    public void restartDataSyncService() {
        // Without a listener the service can only be stopped, since startDataSyncService refuses a
        // null listener.
        if (mOnSyncingListener == null) {
            printLogMessage(this.getGeneralLogInfo(null,
                    "failed to restart data sync service,no listener.",
                    LogType.Warning_Message, null, false));
            this.stopDataSyncService();
            return;
        }
        // The counter only appears in the log; nothing else reads it.
        restartServiceCount++;
        printLogMessage(this.getGeneralLogInfo(null, "restart data sync service,count >>"
                        + restartServiceCount, LogType.Warning_Message, null,
                true));
        // Stopping first is required because startDataSyncService only proceeds from the Free
        // status that stopDataSyncService sets.
        this.stopDataSyncService();
        this.startDataSyncService(mOnSyncingListener);
    }

    /**
     * 更新管理服务状态
     *
     * @param status     新状态
     * @param fromAction 调用来源
     */
    public synchronized void setManagerStatus(LSManagerStatus status, String fromAction) {
        // Every status change is logged with the old value, the new value and the caller tag.
        printLogMessage(getGeneralLogInfo(null, "#onSyncStateUpdate=" + this.mSyncStatus
                + ", to=" + status + "; from=" + fromAction,
                LogType.Warning_Message, null, true));
        this.mSyncStatus = status;
    }

    /**
     * 启动测量数据的同步服务
     * <p>
     * 用于接收测量数据
     *
     * @return true-成功 false-失败
     */
    public boolean startDataSyncService(OnSyncingListener syncDataListener) {
        LogType logType = LogType.Warning_Message;
        String errorMSg;
        // A null listener forces the status to Free and fails, even if syncing was active.
        if (syncDataListener == null) {
            setManagerStatus(LSManagerStatus.Free, "App.startDataSyncService");
            errorMSg = "failed to start sync service,no listener...";
        } else {
            LSManagerStatus syncStatus = getManagerStatus();
            // Starting is allowed only from Free; calling again while Syncing fails and logs the
            // current status.
            if (syncStatus == LSManagerStatus.Free) {
                setManagerStatus(LSManagerStatus.Syncing, "App.startDataSyncService");
                this.mOnSyncingListener = syncDataListener;
                // Clearing the stop flag re-enables restartDataSync, which refuses to resume while
                // the flag is set.
                isStopDataReceived = false;
                if (mDeviceMap != null) {
                    // LogRecorder is given the current device keys. The pedometer list is captured
                    // now, so devices added after start are not part of the scan-failure fallback
                    // until the next start.
                    LogRecorder.getInstance().addDevices(mDeviceMap.keySet());
                    LogRecorder.getInstance().init();
                    /* 运动手环设备列表 */
                    this.mPedometerDevices = UpgradeFileManager.getPedometerDevices(mDeviceMap);
                }
                printLogMessage(getGeneralLogInfo(null,
                        "start data syncing service now...", LogType.Start_Service,
                        null, true));
                // The start result is whatever startupDataSync reports, for example false when
                // Bluetooth is unavailable.
                return startupDataSync();
            } else {
                errorMSg = "failed to start sync service,state error=" + syncStatus;
            }
        }
        printLogMessage(getGeneralLogInfo(null, errorMSg, logType, null, true));
        return false;
    }

    /**
     * 停止数据同步服务;
     * <p>
     * 从设备断开连接
     *
     * @return true-成功 false-失败
     */
    public boolean stopDataSyncService() {
        LSManagerStatus initManagerState = getManagerStatus();
        // Repeated stops return at once. The very first stop still tears everything down, because
        // the stop flag starts false even while the status is Free.
        if (initManagerState == LSManagerStatus.Free && isStopDataReceived) {
            return true;
        }
        // The flag and Free status are set before teardown so that scan results and restart
        // attempts arriving during teardown are refused.
        isStopDataReceived = true;
        setManagerStatus(LSManagerStatus.Free, "App.stopDataSyncService");
        printLogMessage(getGeneralLogInfo(null, "stop sync service now,state="
                        + initManagerState + ", isStop=" + isStopDataReceived,
                LogType.Stop_Service, null, true));
        // Teardown order: stop scanning, drop all GATT clients, reset pending connection requests,
        // then stop the ANCS manager. The method always returns true.
        LSScanController.getInstance().stopScan();
        GattClientManager.getInstance().removeAllConnections();
        ConnectionRequester.getInstance().reset();
        AncsManager.getInstance().stop();
        return true;
    }
}
