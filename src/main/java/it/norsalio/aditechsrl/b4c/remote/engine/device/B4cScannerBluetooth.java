package it.norsalio.aditechsrl.b4c.remote.engine.device;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;

import java.lang.ref.WeakReference;

/**
 * Base class for the bluetooth device scanners
 */
public abstract class B4cScannerBluetooth {

    /**
     * The context and adapter are held weakly, so a scanner does not keep them alive. Once either
     * is collected, its getter throws.
     */
    private final WeakReference<Context> refContext;
    private final WeakReference<BluetoothAdapter> refBluetoothAdapter;
    protected final BluetoothScanCallback bluetoothScanCallback;

    B4cScannerBluetooth(Context context, BluetoothAdapter bluetoothAdapter, BluetoothScanCallback callback) {
        this.refContext = new WeakReference<>(context);
        this.refBluetoothAdapter = new WeakReference<>(bluetoothAdapter);
        this.bluetoothScanCallback = callback;
    }

    /**
     * @return the {@link Context} instance
     */
    Context getContext() {
        Context context = refContext.get();
        if (context == null) {
            // Throws rather than returning null, so callers never have to check for a missing
            // context.
            throw new IllegalStateException("This object is still alive but the Context reference is null");
        }

        return context;
    }

    /**
     * @return the {@link BluetoothAdapter} instance
     */
    BluetoothAdapter getBluetoothAdapter() {
        BluetoothAdapter bluetoothAdapter = refBluetoothAdapter.get();
        if (bluetoothAdapter == null) {
            throw new IllegalStateException("This object is still alive but the BluetoothAdapter reference is null");
        }

        return bluetoothAdapter;
    }

    /**
     * Start the scan
     */
    public abstract void startScan();

    /**
     * Stop the scan
     */
    public abstract void stopScan();

    /**
     * Callback for the scan of bluetooth devices
     */
    public interface BluetoothScanCallback {

        /**
         * On Device Found
         *
         * @param device {@link BluetoothDevice} instance
         */
        void onDeviceFound(BluetoothDevice device);

        /**
         * On Scan Error
         *
         * @param error the error
         */
        void onScanError(int error);
    }
}
