// Stand-in for the BLE SDK's Bluetooth adapter access, which no registry serves: the adapter's state and the
// devices it knows, over the application context given to LinkContext.
package com.calrovia.plugin.ble.link;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import com.calrovia.plugin.ble.link.core.LinkContext;

import java.util.Collections;
import java.util.List;
import java.util.Set;

public final class BleLinkManager {
    private static final BleLinkManager instance = new BleLinkManager();

    public static BleLinkManager getInstance() {
        return instance;
    }

    private BluetoothManager manager() {
        Context context = LinkContext.getInstance().getBasePath();
        return context == null ? null : context.getSystemService(BluetoothManager.class);
    }

    private BluetoothAdapter adapter() {
        BluetoothManager manager = manager();
        return manager == null ? null : manager.getAdapter();
    }

    public boolean isBluetoothAvailable() {
        return adapter() != null;
    }

    public boolean isBluetoothEnabled() {
        BluetoothAdapter adapter = adapter();
        return adapter != null && adapter.isEnabled();
    }

    public List<BluetoothDevice> getConnectedDevices() {
        BluetoothManager manager = manager();
        return manager == null ? Collections.emptyList() : manager.getConnectedDevices(BluetoothProfile.GATT);
    }

    public Set<BluetoothDevice> getBondedDevices() {
        BluetoothAdapter adapter = adapter();
        return adapter == null ? Collections.emptySet() : adapter.getBondedDevices();
    }

    /** A device connected over GATT now. */
    public BluetoothDevice findDevice(String mac) {
        return find(getConnectedDevices(), mac);
    }

    /** A device bonded with the phone. */
    public BluetoothDevice findStoredDevice(String mac) {
        return find(getBondedDevices(), mac);
    }

    public BluetoothDevice findRemoteDevice(String mac) {
        BluetoothAdapter adapter = adapter();
        return adapter == null || !BluetoothAdapter.checkBluetoothAddress(mac) ? null : adapter.getRemoteDevice(mac);
    }

    private static BluetoothDevice find(Iterable<BluetoothDevice> devices, String mac) {
        for (BluetoothDevice device : devices) {
            if (device.getAddress().equalsIgnoreCase(mac)) {
                return device;
            }
        }
        return null;
    }
}
