// Stand-in for the BLE SDK's device list helpers, which no registry serves: picks the trackers (A5 protocol) among
// the added devices, the ones the system holds connected and the ones updating their firmware.
package com.calrovia.plugin.ble.device.proto;

import android.bluetooth.BluetoothDevice;

import com.calrovia.plugin.ble.data.LSDeviceInfo;
import com.calrovia.plugin.ble.data.LSDeviceType;
import com.calrovia.plugin.ble.data.LSProtocolType;
import com.calrovia.plugin.ble.device.logic.GattClientManager;
import com.calrovia.plugin.ble.link.BleLinkManager;
import com.calrovia.plugin.ble.link.gatt.GattConnection;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class UpgradeFileManager {
    private static final UpgradeFileManager instance = new UpgradeFileManager();

    public static UpgradeFileManager getInstance() {
        return instance;
    }

    private static boolean isTracker(LSDeviceInfo info) {
        return info != null && LSProtocolType.A5.toString().equalsIgnoreCase(info.getProtocolType());
    }

    public static boolean hasUpgradingDevice(Map<String, LSDeviceInfo> devices) {
        for (LSDeviceInfo info : devices.values()) {
            GattConnection connection = GattClientManager.getInstance().getConnection(info.getMacAddress());
            if (connection != null && connection.isFirmwareUpdating()) {
                return true;
            }
        }
        return false;
    }

    public static List<LSDeviceInfo> getPedometerDevices(Map<String, LSDeviceInfo> devices) {
        List<LSDeviceInfo> trackers = new ArrayList<>();
        for (LSDeviceInfo info : devices.values()) {
            if (isTracker(info)) {
                trackers.add(info);
            }
        }
        return trackers;
    }

    /** The devices that take the phone's call and message notifications: the trackers. */
    public List<LSDeviceInfo> filterDevices(Map<String, LSDeviceInfo> devices) {
        return getPedometerDevices(devices);
    }

    /** Trackers with a known address are connected without waiting for their advert. */
    public boolean isDirectConnectDevice(LSDeviceInfo info) {
        return isTracker(info) && info.getMacAddress() != null;
    }

    public List<LSDeviceInfo> getSystemConnectedDevices(Map<String, LSDeviceInfo> devices) {
        List<LSDeviceInfo> connected = new ArrayList<>();
        for (BluetoothDevice device : BleLinkManager.getInstance().getConnectedDevices()) {
            for (LSDeviceInfo info : devices.values()) {
                if (device.getAddress().equalsIgnoreCase(info.getMacAddress())) {
                    connected.add(info);
                }
            }
        }
        return connected;
    }

    /** Those of the devices the SDK has no connection of its own to yet. */
    public List<LSDeviceInfo> filterConnectedDevices(List<LSDeviceInfo> devices) {
        List<LSDeviceInfo> free = new ArrayList<>();
        for (LSDeviceInfo info : devices) {
            if (GattClientManager.getInstance().getConnection(info.getMacAddress()) == null) {
                free.add(info);
            }
        }
        return free;
    }

    public LSDeviceType getScanDeviceType(LSDeviceType deviceType) {
        return deviceType;
    }

    /** The protocol a device speaks, told by its main service. */
    public LSProtocolType getProtocolType(UUID serviceUuid) {
        if (BleUuids.PEDOMETER_SERVICE_UUID_A5.equals(serviceUuid)) {
            return LSProtocolType.A5;
        }
        if (BleUuids.PEDOMETER_SERVICE_UUID_WECHAT.equals(serviceUuid)) {
            return LSProtocolType.WechatActivityTracker;
        }
        return BleUuids.SERVICE_UUID_SCALE_A6.equals(serviceUuid) ? LSProtocolType.A6 : LSProtocolType.Unknown;
    }

    /** A firmware file can be sent when it is a readable, non-empty file (of the named type, if one is given). */
    public boolean isValidFile(String mac, File file, String fileType) {
        return file != null && file.isFile() && file.canRead() && file.length() > 0
                && (fileType == null || file.getName().toLowerCase().endsWith(fileType.toLowerCase()));
    }
}
