// Stand-in for the Telit TerminalIO SDK (com.telit.terminalio), which no registry serves: the manager
// scans over Bluetooth LE for peripherals that offer the stand-in's UART service (TIOConnection) and
// reports each one found, or seen again, to the app.
package com.telit.terminalio;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.ParcelUuid;

import java.io.InvalidObjectException;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class TIOManager {
    private static TIOManager instance;

    private final Context context;
    private final Map<String, TIOPeripheral> peripherals = new LinkedHashMap<>();
    private ScanCallback scanCallback;

    private TIOManager(Context context) {
        this.context = context;
    }

    public static synchronized void initialize(Context context) {
        if (instance == null) instance = new TIOManager(context);
    }

    public static TIOManager getInstance() {
        return instance;
    }

    /** Reports peripherals through the callback until stopScan; does nothing while Bluetooth is off. */
    public synchronized void startScan(TIOManagerCallback callback) {
        BluetoothLeScanner scanner = scanner();
        if (scanner == null) return;
        if (scanCallback != null) scanner.stopScan(scanCallback);
        scanCallback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                TIOPeripheral peripheral;
                boolean known;
                synchronized (TIOManager.this) {
                    peripheral = peripherals.get(result.getDevice().getAddress());
                    known = peripheral != null;
                    if (!known) {
                        peripheral = new TIOPeripheral(context, result.getDevice());
                        peripherals.put(peripheral.getAddress(), peripheral);
                    }
                }
                if (known) callback.onPeripheralUpdate(peripheral);
                else callback.onPeripheralFound(peripheral);
            }
        };
        ScanFilter uart = new ScanFilter.Builder().setServiceUuid(new ParcelUuid(TIOConnection.UART_SERVICE)).build();
        scanner.startScan(Collections.singletonList(uart), new ScanSettings.Builder().build(), scanCallback);
    }

    /** @throws InvalidObjectException when a scan runs and Bluetooth no longer lets it be stopped */
    public synchronized void stopScan() throws InvalidObjectException {
        if (scanCallback == null) return;
        BluetoothLeScanner scanner = scanner();
        if (scanner == null) throw new InvalidObjectException("Bluetooth is off, the scan cannot be stopped");
        scanner.stopScan(scanCallback);
        scanCallback = null;
    }

    /** Forgets every peripheral and closes its link. */
    public synchronized void removeAllPeripherals() {
        peripherals.values().forEach(TIOPeripheral::close);
        peripherals.clear();
    }

    /** Ends the manager's work: the scan stops and only the peripherals to be saved stay known, the others are closed. */
    public synchronized void done() {
        try {
            stopScan();
        } catch (InvalidObjectException e) {
            scanCallback = null;
        }
        for (Iterator<TIOPeripheral> known = peripherals.values().iterator(); known.hasNext(); ) {
            TIOPeripheral peripheral = known.next();
            if (!peripheral.shallBeSaved()) {
                peripheral.close();
                known.remove();
            }
        }
    }

    private BluetoothLeScanner scanner() {
        BluetoothManager bluetoothManager = context.getSystemService(BluetoothManager.class);
        BluetoothAdapter adapter = bluetoothManager == null ? null : bluetoothManager.getAdapter();
        return adapter == null || !adapter.isEnabled() ? null : adapter.getBluetoothLeScanner();
    }
}
