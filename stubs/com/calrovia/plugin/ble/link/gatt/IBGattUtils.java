// Stand-in for the BLE SDK's GATT helpers, which no registry serves.
package com.calrovia.plugin.ble.link.gatt;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import com.calrovia.plugin.ble.data.IDeviceCmdSetting;

import java.util.List;

public final class IBGattUtils {

    private IBGattUtils() {
    }

    /** The characteristic the setting names by its position, or null when the services lack it. */
    public static BluetoothGattCharacteristic checkCustomSetting(IDeviceCmdSetting setting, List<BluetoothGattService> services) {
        if (setting == null || setting.getPosition() == null) {
            return null;
        }
        return new GattServiceInfo(services).findCharacteristic(setting.getPosition());
    }
}
