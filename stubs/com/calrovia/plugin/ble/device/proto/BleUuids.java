// Stand-in for the scale SDK's UUID table, which no registry serves: the A6 scale service and characteristics as
// this stand-in and its test scale use them (16-bit ids on the Bluetooth base UUID; A640 is read for the battery,
// as the SDK's scale handler reads A640/A641 for battery and features).
package com.calrovia.plugin.ble.device.proto;

import java.util.UUID;

public final class BleUuids {
    public static final UUID SERVICE_UUID_SCALE_A6 = uuid16("A602");
    public static final UUID CHARACTERISTIC_UUID_A6_WRITE = uuid16("A622");
    public static final UUID CHARACTERISTIC_UUID_A6_WRITE_ACK = uuid16("A625");
    public static final UUID CHARACTERISTIC_UUID_A6_BATTERY = uuid16("A640");

    private static UUID uuid16(String id) {
        return UUID.fromString("0000" + id + "-0000-1000-8000-00805f9b34fb");
    }
}
