// Stand-in for the BLE SDK's scanner, which no registry serves: scans over Bluetooth LE for the devices to sync,
// reports the ones found and keeps when each was last seen.
package com.calrovia.plugin.ble.device.logic;

import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;

import com.calrovia.plugin.ble.data.LSDeviceInfo;
import com.calrovia.plugin.ble.data.LSDeviceType;
import com.calrovia.plugin.ble.data.other.BleScanResults;
import com.calrovia.plugin.ble.data.other.BroadcastType;
import com.calrovia.plugin.ble.data.other.ScanMode;
import com.calrovia.plugin.ble.link.ScanResultsListener;
import com.calrovia.plugin.ble.link.core.LinkContext;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class LSScanController {
    private static final LSScanController instance = new LSScanController();

    private final Map<String, BleScanResults> scanCache = new ConcurrentHashMap<>();
    private Map<String, LSDeviceInfo> targetDevices = new ConcurrentHashMap<>();
    private BroadcastType broadcastType = BroadcastType.ALL;
    private List<LSDeviceType> deviceTypes = new ArrayList<>();
    private ScanCallback scanCallback;

    public static LSScanController getInstance() {
        return instance;
    }

    private static String key(String mac) {
        return mac == null ? "" : mac.replace(":", "").toUpperCase(Locale.ROOT);
    }

    public void setScanFilter(BroadcastType broadcastType, List<LSDeviceType> deviceTypes) {
        this.broadcastType = broadcastType;
        this.deviceTypes = deviceTypes;
    }

    public void setScanTargetDevices(Map<String, LSDeviceInfo> targetDevices) {
        this.targetDevices = targetDevices;
    }

    public synchronized boolean isScanWorking() {
        return scanCallback != null;
    }

    private BluetoothLeScanner scanner() {
        Context context = LinkContext.getInstance().getBasePath();
        BluetoothManager manager = context == null ? null : context.getSystemService(BluetoothManager.class);
        return manager == null || manager.getAdapter() == null ? null : manager.getAdapter().getBluetoothLeScanner();
    }

    /** Reports each target device seen (any device when there are no targets); a scan that can't start fails. */
    public synchronized void startScan(ScanMode mode, ScanResultsListener listener) {
        BluetoothLeScanner scanner = scanner();
        if (scanner == null) {
            listener.onScanFailure(ScanCallback.SCAN_FAILED_INTERNAL_ERROR);
            return;
        }
        stopScan();
        scanCallback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                String mac = result.getDevice().getAddress();
                BleScanResults seen = new BleScanResults();
                seen.setDevice(result.getDevice());
                seen.setAddress(mac);
                seen.setName(result.getDevice().getName());
                seen.setRssi(result.getRssi());
                seen.setBroadcastTime(System.currentTimeMillis());
                if (result.getScanRecord() != null) {
                    seen.setScanRecord(result.getScanRecord().getBytes());
                }
                scanCache.put(key(mac), seen);
                if (targetDevices.isEmpty() || isTarget(key(mac))) {
                    LSDeviceInfo info = new LSDeviceInfo();
                    info.setMacAddress(mac);
                    info.setBroadcastID(key(mac));
                    info.setManufactureData(seen.getScanRecord());
                    listener.onScanResults(info);
                }
            }

            @Override
            public void onScanFailed(int errorCode) {
                listener.onScanFailure(errorCode);
            }
        };
        scanner.startScan(scanCallback);
    }

    private boolean isTarget(String broadcastId) {
        for (String targetKey : targetDevices.keySet()) {
            if (targetKey.contains(broadcastId)) {
                return true;
            }
        }
        return false;
    }

    public synchronized void stopScan() {
        BluetoothLeScanner scanner = scanner();
        if (scanCallback != null && scanner != null) {
            scanner.stopScan(scanCallback);
        }
        scanCallback = null;
    }

    public void removeScanCaching(String mac) {
        scanCache.remove(key(mac));
    }

    public BleScanResults getDeviceScanCache(String mac) {
        return scanCache.get(key(mac));
    }

    /** When the device was last seen, or null if it wasn't. */
    public String getDeviceScanCacheTime(String mac) {
        BleScanResults seen = getDeviceScanCache(mac);
        return seen == null ? null
                : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date(seen.getBroadcastTime()));
    }
}
