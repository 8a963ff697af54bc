/*
 * Singleton wrapper around an Android BluetoothLeScanner that acts as its own ScanCallback. A
 * caller sets the scanner, then startScan registers one IBleScanCallback and begins scanning. Each
 * scan result is wrapped in a BleDevice and forwarded. stopScan or a scan failure clears the
 * scanning flag. The flag and the callback are shared state, so only one listener receives results
 * at a time.
 */
package com.kl.minttisdk.ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;

import com.kl.minttisdk.ble.callback.IBleScanCallback;
import com.kl.minttisdk.utils.LogUtils;

public class BleScanner extends ScanCallback {

    public boolean isScanning = false;

    public IBleScanCallback mIBleScanCallback;
    public BluetoothLeScanner bluetoothLeScanner;

    /**
     * Holder class gives one lazily created instance, built by JVM class initialisation on the
     * first getInstance call.
     */
    private static class InstanceHolder {
        public static final BleScanner INSTANCE = new BleScanner();
    }

    public static BleScanner getInstance() {
        return BleScanner.InstanceHolder.INSTANCE;
    }

    private synchronized void setScanning(boolean isScanning) {
        this.isScanning = isScanning;
    }

    public boolean isScanning() {
        return isScanning;
    }

    /**
     * Clearing the flag lets a later startScan run instead of returning early.
     */
    @Override
    public void onScanFailed(int errorCode) {
        setScanning(false);

        if (mIBleScanCallback != null) {
            mIBleScanCallback.onScanFailed(errorCode);
        }
    }

    @Override
    public void onScanResult(int callbackType, ScanResult result) {
        if (null == result) {
            return;
        }

        BluetoothDevice device = result.getDevice();

        if (null == device) {
            return;
        }

        int rssi = result.getRssi();
        // getScanRecord() may be null, in which case an empty record is passed on.
        byte[] scanRecord = result.getScanRecord() != null ? result.getScanRecord().getBytes() : new byte[0];

        BleDevice bleDevice = new BleDevice(device, rssi, scanRecord);

        if (mIBleScanCallback != null) {
            mIBleScanCallback.onScanResult(bleDevice);
        }
    }

    public void setBluetoothLeScanner(BluetoothLeScanner bluetoothLeScanner) {
        this.bluetoothLeScanner = bluetoothLeScanner;
    }

    /**
     * A second call while scanning is ignored and keeps the first listener. setScanning(true) runs
     * only after the platform call returns, so a thrown exception leaves the flag false.
     */
    public final void startScan(IBleScanCallback iBleScanCallback) {
        if (isScanning) {
            LogUtils.d("BleScanner", "Already scanning");
            return;
        }

        mIBleScanCallback = iBleScanCallback;
        if (null != bluetoothLeScanner) {
            bluetoothLeScanner.startScan(BleScanner.this);
        } else {
            throw new RuntimeException("bluetoothLeScanner is null");
        }

        setScanning(true);
        LogUtils.d("BleScanner", "startScan");
    }

    /**
     * Dropping the callback first means results delivered after this point are discarded by the
     * null check in onScanResult.
     */
    public final void stopScan() {
        setScanning(false);
        mIBleScanCallback = null;

        if (bluetoothLeScanner != null) {
            bluetoothLeScanner.stopScan(BleScanner.this);
        }

        LogUtils.d("BleScanner", "stopScan");
    }
}
