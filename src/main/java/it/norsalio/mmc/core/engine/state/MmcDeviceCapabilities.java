/*
 * Singleton that records, when first created, which hardware features the device declares (GPS,
 * Bluetooth, Bluetooth LE, NFC) and keeps the matching system adapters and managers. Static
 * accessors read that instance and throw IllegalStateException if init() has not run. The feature
 * flags are fixed at creation. The enabled and network checks query the adapters live on each
 * call.
 */
package it.norsalio.mmc.core.engine.state;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.nfc.NfcAdapter;

public class MmcDeviceCapabilities {

    private final boolean locationGps;
    private final boolean bluetooth;
    private final boolean bluetoothLE;
    private final boolean nfc;
    private final NfcAdapter nfcAdapter;
    private final BluetoothAdapter bluetoothAdapter;
    private final LocationManager gpsAdapter;
    private final ConnectivityManager connectivityManager;
    private static MmcDeviceCapabilities instance;

    /**
     * Only the managers derived from the context are kept, not the context itself.
     */
    private MmcDeviceCapabilities(Context context) {
        PackageManager packageManager = context.getPackageManager();
        this.locationGps = packageManager.hasSystemFeature(PackageManager.FEATURE_LOCATION_GPS);
        this.bluetooth = packageManager.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH);
        // Bluetooth LE is reported only when classic Bluetooth is also declared.
        this.bluetoothLE = this.bluetooth && packageManager.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
        this.nfc = packageManager.hasSystemFeature(PackageManager.FEATURE_NFC);
        // Null on devices without NFC hardware.
        this.nfcAdapter = NfcAdapter.getDefaultAdapter(context);
        // Null on devices without Bluetooth.
        this.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        this.gpsAdapter = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        this.connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * Only the first context is used; later calls return the existing instance and ignore their
     * argument.
     */
    public static MmcDeviceCapabilities init(Context context) {
        if (instance == null) instance = new MmcDeviceCapabilities(context);
        return instance;
    }

    public static boolean hasLocationGps() {
        if (instance == null) throw new IllegalStateException("hasLocationGps() called before init()");
        return instance.locationGps;
    }

    public static boolean hasBluetooth() {
        if (instance == null) throw new IllegalStateException("hasBluetooth() called before init()");
        return instance.bluetooth;
    }

    public static boolean hasBluetoothLe() {
        if (instance == null) throw new IllegalStateException("hasBluetoothLe() called before init()");
        return instance.bluetoothLE;
    }

    public static boolean hasNfc() {
        if (instance == null) throw new IllegalStateException("hasNfc() called before init()");
        return instance.nfc;
    }

    public static NfcAdapter getNfcAdapter() {
        if (instance == null) throw new IllegalStateException("getNfcAdapter() called before init()");
        return instance.nfcAdapter;
    }

    public static BluetoothAdapter getBluetoothAdapter() {
        if (instance == null) throw new IllegalStateException("getBluetoothAdapter() called before init()");
        return instance.bluetoothAdapter;
    }

    public static boolean nfcEnabled() {
        if (instance == null) throw new IllegalStateException("nfcEnabled() called before init()");
        // The feature flag is checked first, so the adapter, which is null without NFC hardware,
        // is not touched when NFC is absent.
        return instance.nfc && instance.nfcAdapter.isEnabled();
    }

    public static boolean bluetoothEnabled() {
        if (instance == null) throw new IllegalStateException("bluetoothEnabled() called before init()");
        // Requires Bluetooth LE support, so a device with only classic Bluetooth returns false
        // even when Bluetooth is switched on.
        return instance.bluetoothLE && instance.bluetoothAdapter.isEnabled();
    }

    /**
     * Reading the active network needs the ACCESS_NETWORK_STATE permission. Only Wi-Fi, cellular
     * and Ethernet count as available; a network with another transport, such as a VPN or
     * Bluetooth tether alone, returns false. The network is not checked for working internet
     * access.
     */
    @SuppressLint("MissingPermission")
    public static boolean isNetworkAvailable() {
        if (instance == null) throw new IllegalStateException("isNetworkAvailable() called before init()");
        Network network = instance.connectivityManager.getActiveNetwork();
        if (network == null) return false;
        NetworkCapabilities capabilities = instance.connectivityManager.getNetworkCapabilities(network);
        return capabilities != null && (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET));
    }

    public static boolean isGpsEnabled() {
        if (instance == null) throw new IllegalStateException("isGpsEnabled() called before init()");
        // True only when GPS hardware is declared and the GPS location provider is currently
        // enabled.
        return instance.locationGps && instance.gpsAdapter.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public static ConnectivityManager getConnectivityManager() {
        if (instance == null) throw new IllegalStateException("getConnectivityManager() called before init()");
        return instance.connectivityManager;
    }
}
