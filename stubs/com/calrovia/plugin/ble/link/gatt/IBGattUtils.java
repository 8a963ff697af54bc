// Stand-in for the BLE SDK's GATT helpers, which no registry serves.
package com.calrovia.plugin.ble.link.gatt;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import com.calrovia.plugin.ble.data.IDeviceCmdSetting;

import java.util.ArrayList;
import java.util.List;

public final class IBGattUtils {

    private IBGattUtils() {
    }

    /** The 16-bit ids of those characteristics that belong to the service with this 16-bit id (e.g. "1530"). */
    public static List<String> findServiceCharacteristics(String serviceId, List<BluetoothGattCharacteristic> characteristics) {
        List<String> ids = new ArrayList<>();
        for (BluetoothGattCharacteristic c : characteristics) {
            if (serviceId != null && c.getService() != null
                    && c.getService().getUuid().toString().substring(4, 8).equalsIgnoreCase(serviceId)) {
                ids.add(c.getUuid().toString().substring(4, 8).toUpperCase());
            }
        }
        return ids;
    }

    /** The characteristic the setting names by its position, or null when the services lack it. */
    public static BluetoothGattCharacteristic checkCustomSetting(IDeviceCmdSetting setting, List<BluetoothGattService> services) {
        if (setting == null || setting.getPosition() == null) {
            return null;
        }
        return new GattServiceInfo(services).findCharacteristic(setting.getPosition());
    }
}
