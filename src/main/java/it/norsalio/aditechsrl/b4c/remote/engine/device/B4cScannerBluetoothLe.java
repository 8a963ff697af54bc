/*
 * Scans Bluetooth LE advertisements and reports each device whose name matches the model's pattern
 * to the BluetoothScanCallback held by the base class. startScan creates the name-filtering
 * ScanCallback when needed, takes the LE scanner from the adapter, and starts a low-latency scan
 * with no filters. stopScan stops and flushes the scan, then discards the callback. Both methods
 * are synchronized and guarded by isScanning, so a repeated call is only logged.
 */
package it.norsalio.aditechsrl.b4c.remote.engine.device;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;

import it.norsalio.aditechsrl.b4c.remote.engine.model.AdlDeviceModel;
import it.norsalio.mmc.core.util.MmcStringUtils;

import java.util.ArrayList;
import java.util.Objects;
import java.util.regex.Pattern;

import timber.log.Timber;

/**
 * Scan the bluetooth low energy devices
 */
public class B4cScannerBluetoothLe extends B4cScannerBluetooth {

    private final AdlDeviceModel deviceModel;
    private BluetoothLeScanner bleScanner;
    private BluetoothLeScanCallback bluetoothLeScanCallback;

    /**
     * Set to true only after the scanner has started, so a startScan that returns early can be
     * retried by a later call.
     */
    private boolean isScanning = false;

    B4cScannerBluetoothLe(Context context, AdlDeviceModel deviceModel, BluetoothAdapter bluetoothAdapter, BluetoothScanCallback bluetoothScanCallback) {
        super(context, bluetoothAdapter, bluetoothScanCallback);
        this.deviceModel = deviceModel;
    }

    /**
     * @return the {@link ScanSettings} instance
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private ScanSettings getScanSettings() {
        ScanSettings.Builder builder = new ScanSettings.Builder();
        // A report delay of 0 delivers each result at once instead of in batches.
        builder.setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES)
                .setMatchMode(ScanSettings.MATCH_MODE_AGGRESSIVE)
                .setNumOfMatches(ScanSettings.MATCH_NUM_ONE_ADVERTISEMENT)
                .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                .setReportDelay(0L);

        return builder.build();
    }

    @Override
    public synchronized void startScan() {
        if (!isScanning) {
            if (bluetoothLeScanCallback == null)
                bluetoothLeScanCallback = new BluetoothLeScanCallback(bluetoothScanCallback, deviceModel.pattern);

            if (bleScanner == null) {
                bleScanner = getBluetoothAdapter().getBluetoothLeScanner();
            }
            // getBluetoothLeScanner can return null, for example while Bluetooth is off; startScan
            // then returns without scanning, and isScanning stays false.
            if (bleScanner == null) {
                Timber.d("Ble scanner not available, bluetooth may be off");
                return;
            }

            // The empty filter list means every advertisement is reported; matching happens on the
            // device name in the callback.
            bleScanner.startScan(new ArrayList<>(), getScanSettings(), bluetoothLeScanCallback);
            isScanning = true;
            Timber.d("Ble scanner is scanning");

        } else {
            Timber.d("Already scanning for ble devices");
        }
    }

    @Override
    public synchronized void stopScan() {
        if (isScanning) {
            if (bleScanner != null) {
                bleScanner.stopScan(bluetoothLeScanCallback);
                bleScanner.flushPendingScanResults(bluetoothLeScanCallback);
            }

            // The callback is discarded after stopping, so the next startScan creates a new one.
            bluetoothLeScanCallback = null;
            isScanning = false;
            Timber.d("Scanning for ble devices stopped");

        } else {
            Timber.d("Scanning for ble devices already stopped");
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private static class BluetoothLeScanCallback extends ScanCallback {

        private final BluetoothScanCallback bluetoothScanCallback;
        private final Pattern devicePattern;

        private BluetoothLeScanCallback(BluetoothScanCallback callback, Pattern devicePattern) {
            this.bluetoothScanCallback = callback;
            this.devicePattern = devicePattern;
        }

        private boolean matches(String name) {
            // Null or empty names never match, so requireNonNull cannot throw here.
            return !TextUtils.isEmpty(name) && MmcStringUtils.matches(Objects.requireNonNull(name), devicePattern);
        }

        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            super.onScanResult(callbackType, result);
            BluetoothDevice bluetoothDevice = result.getDevice();

            String deviceName = bluetoothDevice.getName();
            Timber.d("Ble scan -> Scanned device: %s (%s)", TextUtils.isEmpty(deviceName) ? "No name" : deviceName, bluetoothDevice.getAddress());
            // Only matching devices are passed on; every scanned device is logged, with "No name"
            // when its name is empty.
            if (matches(bluetoothDevice.getName())) {
                bluetoothScanCallback.onDeviceFound(bluetoothDevice);
            }
        }

        @Override
        public void onScanFailed(int errorCode) {
            super.onScanFailed(errorCode);
            Timber.d("Ble scan -> scan failed with code %s", errorCode);
            // Scan error codes are forwarded unchanged to the base callback.
            bluetoothScanCallback.onScanError(errorCode);
        }
    }
}
