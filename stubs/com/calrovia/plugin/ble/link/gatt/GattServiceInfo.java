// Stand-in for the BLE SDK's discovered-services record, which no registry serves: the device's GATT services, the
// main one being the first whose UUID a handler was registered for.
package com.calrovia.plugin.ble.link.gatt;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArraySet;

public class GattServiceInfo {
    private static final Set<UUID> registeredServices = new CopyOnWriteArraySet<>();

    private final List<BluetoothGattService> services;
    private Queue<BluetoothGattCharacteristic> characteristicQueue;

    public GattServiceInfo(List<BluetoothGattService> services) {
        this.services = services == null ? new ArrayList<>() : services;
    }

    public static void registerServiceUuid(UUID serviceUuid) {
        registeredServices.add(serviceUuid);
    }

    public UUID getMainServiceUuid() {
        for (BluetoothGattService service : services) {
            if (registeredServices.contains(service.getUuid())) {
                return service.getUuid();
            }
        }
        return null;
    }

    public UUID getServiceUuid() {
        return getMainServiceUuid();
    }

    public List<UUID> getServiceUuids() {
        List<UUID> uuids = new ArrayList<>();
        for (BluetoothGattService service : services) {
            uuids.add(service.getUuid());
        }
        return uuids;
    }

    public List<BluetoothGattService> getServiceInfo() {
        return services;
    }

    /** Every characteristic of the device's services. */
    public List<BluetoothGattCharacteristic> getCharacteristics() {
        return characteristicsWith(-1);
    }

    /** The characteristics a protocol works with, as AddressUtils.buildCharacteristicQueue picked them. */
    public Queue<BluetoothGattCharacteristic> getCharacteristicQueue() {
        return characteristicQueue;
    }

    public void setCharacteristicQueue(Queue<BluetoothGattCharacteristic> characteristicQueue) {
        this.characteristicQueue = characteristicQueue;
    }

    /** The characteristics that notify or indicate. */
    public List<BluetoothGattCharacteristic> getNotifyCharacteristics() {
        return characteristicsWith(BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_INDICATE);
    }

    /** The characteristics that take writes, with or without response. */
    public List<BluetoothGattCharacteristic> getWriteCharacteristics() {
        return characteristicsWith(BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE);
    }

    private List<BluetoothGattCharacteristic> characteristicsWith(int properties) {
        List<BluetoothGattCharacteristic> found = new ArrayList<>();
        for (BluetoothGattService service : services) {
            for (BluetoothGattCharacteristic c : service.getCharacteristics()) {
                if ((c.getProperties() & properties) != 0) {
                    found.add(c);
                }
            }
        }
        return found;
    }

    /** The characteristic with this UUID, given in full or by its 16-bit short form (e.g. "A640"). */
    public BluetoothGattCharacteristic findCharacteristic(String uuid) {
        for (BluetoothGattService service : services) {
            for (BluetoothGattCharacteristic c : service.getCharacteristics()) {
                String id = c.getUuid().toString();
                if (id.equalsIgnoreCase(uuid) || id.substring(4, 8).equalsIgnoreCase(uuid)) {
                    return c;
                }
            }
        }
        return null;
    }

    public BluetoothGattCharacteristic findCharacteristic(UUID serviceUuid, UUID characteristicUuid) {
        for (BluetoothGattService service : services) {
            if (service.getUuid().equals(serviceUuid) && service.getCharacteristic(characteristicUuid) != null) {
                return service.getCharacteristic(characteristicUuid);
            }
        }
        return null;
    }
}
