package it.norsalio.aditechsrl.b4c.remote.engine.device;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;

import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

import java.util.ConcurrentModificationException;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The base of the Bluetooth LE device stand-ins over Robolectric's shadows: while no link is up it advertises every
 * 100 ms to the running scans that take it (no filter, or one it matches); when the app connects it serves its
 * services, lets their notify characteristics notify, and passes the link's events to the app through a {@link Relay},
 * which a device extends for what it answers. Its radio is a thread of its own.
 */
abstract class BlePeripheral {
    /**
     * A single thread runs advertising, connecting and a device's answers one after another.
     */
    protected final ScheduledExecutorService radio = Executors.newSingleThreadScheduledExecutor();
    protected BluetoothGattCallback app;
    /**
     * The field is written on the thread that connects and read on the radio thread.
     */
    protected volatile BluetoothGatt gatt;

    BlePeripheral(BluetoothAdapter adapter, String address, String name, ScanRecord record) {
        BluetoothDevice device = adapter.getRemoteDevice(address);
        // With a null name, the device stays unnamed.
        if (name != null) shadowOf(device).setName(name);
        shadowOf(device).setGattConnectionInterceptor(this::onNewGattConnection);
        // Every advertisement uses RSSI -50 and timestamp 0.
        ScanResult advert = new ScanResult(device, record, -50, 0);
        ShadowBluetoothLeScanner air = shadowOf(adapter.getBluetoothLeScanner());
        radio.scheduleWithFixedDelay(() -> {
            try {
                // A connected device stops advertising. Once the link is down it advertises again.
                if (gatt != null && shadowOf(gatt).isConnected()) return;
                for (ShadowBluetoothLeScanner.ScanParams scan : air.getActiveScans()) {
                    List<ScanFilter> filters = scan.scanFilters();
                    // A scan with no filters, or with an empty list, takes every advertisement.
                    if (filters == null || filters.isEmpty() || filters.stream().anyMatch(f -> f.matches(advert))) {
                        // 1 is ScanSettings.CALLBACK_TYPE_ALL_MATCHES.
                        scan.scanCallback().onScanResult(1, advert);
                    }
                }
            } catch (ConcurrentModificationException lost) {
                // a scan started or stopped meanwhile: the next advertisement reaches it
            }
        }, 0, 100, TimeUnit.MILLISECONDS);
    }

    /** The services a new link finds. */
    protected abstract List<BluetoothGattService> services();

    /** What passes a new link's events to the app. */
    protected Relay relay() {
        return new Relay();
    }

    private void onNewGattConnection(BluetoothGatt newGatt) {
        // gatt is set first, so the next advertising round sees the link.
        gatt = newGatt;
        ShadowBluetoothGatt shadow = shadowOf(gatt);
        for (BluetoothGattService service : services()) {
            shadow.addDiscoverableService(service);
            for (BluetoothGattCharacteristic c : service.getCharacteristics()) {
                // Only characteristics allowed here can have notifications turned on by the app.
                if ((c.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) shadow.allowCharacteristicNotification(c);
            }
        }
        // The app's callback has to be taken before the relay replaces it, or the app would get
        // nothing.
        app = shadow.getGattCallback();
        shadow.setGattCallback(relay());
        // The connect runs on the radio thread, so the app gets its connection events from there.
        radio.execute(gatt::connect);
    }

    /** The characteristic takes the value and the app is notified of it. */
    protected void notifyApp(BluetoothGattCharacteristic c, byte[] value) {
        // The characteristic holds the value too, for a reader of getValue().
        c.setValue(value);
        // Notifications go to the app directly, not through the relay.
        app.onCharacteristicChanged(gatt, c, value);
    }

    /** Switches the device off. */
    public void close() {
        // Shutting down stops advertising and anything scheduled. It does not disconnect a link.
        radio.shutdownNow();
    }

    /** Passes the link's events to the app. */
    protected class Relay extends BluetoothGattCallback {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            app.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            app.onServicesDiscovered(g, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] value, int status) {
            app.onCharacteristicRead(g, c, value, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            app.onDescriptorWrite(g, descriptor, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            app.onCharacteristicWrite(g, c, status);
        }
    }
}
