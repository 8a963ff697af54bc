// Stand-in for the BLE SDK's Battery Service UUIDs, which no registry serves: the standard service and its level.
package com.calrovia.plugin.ble.device.proto;

import java.util.UUID;

public final class BatteryServiceUuids {
    public static final UUID SERVICE = UUID.fromString("0000180f-0000-1000-8000-00805f9b34fb");
    public static final UUID BATTERY_LEVEL = UUID.fromString("00002a19-0000-1000-8000-00805f9b34fb");
}
