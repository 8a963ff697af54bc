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
    // the standard Device Information service
    public static final UUID DEVICEINFO_SERVICE_UUID = uuid16("180A");
    public static final UUID DEVICEINFO_SERVICE_SYSTEM_ID_CHARACTERISTIC_UUID = uuid16("2A23");
    public static final UUID DEVICEINFO_SERVICE_MODEL_CHARACTERISTIC_UUID = uuid16("2A24");
    public static final UUID DEVICEINFO_SERVICE_SERIAL_NUMBER_CHARACTERISTIC_UUID = uuid16("2A25");
    public static final UUID DEVICEINFO_SERVICE_FIRMWARE_REVISION_CHARACTERISTIC_UUID = uuid16("2A26");
    public static final UUID DEVICEINFO_SERVICE_HARDWARE_REVISION_CHARACTERISTIC_UUID = uuid16("2A27");
    public static final UUID DEVICEINFO_SERVICE_SOFTWARE_REVISION_CHARACTERISTIC_UUID = uuid16("2A28");
    public static final UUID DEVICEINFO_SERVICE_MANUFACTURER_CHARACTERISTIC_UUID = uuid16("2A29");
    // the trackers' notification text characteristic: its id isn't known here, this one only keeps it apart
    public static final UUID CHARACTERISTIC_UUID_ANCS_TEXT_READ = uuid16("A5F1");
    public static final UUID CHARACTERISTIC_UUID_A6_FEATURE = uuid16("A641");
    // the DFU service of the Nordic bootloader the scales carry: control point and packet characteristics
    public static final UUID DEVICE_DFU_SERVICE_UUID = UUID.fromString("00001530-1212-efde-1523-785feabcd123");
    public static final UUID DEVICE_DFU_CONTROL_POINT_UUID = UUID.fromString("00001531-1212-efde-1523-785feabcd123");
    public static final UUID DEVICE_DFU_PACKET_UUID = UUID.fromString("00001532-1212-efde-1523-785feabcd123");
    // the glucose meter's frame service: its ids aren't known here, these only keep it apart
    public static final UUID SERVICE_UUID_BLOOD_GLUCOSE_METER = uuid16("FFF0");
    public static final UUID CHARACTERISTIC_UUID_BGM_WRITE = uuid16("FFF2");
    // Espressif's BluFi service: the phone writes FF01, the device notifies FF02
    public static final UUID SERVICE_UUID_BLUFI = uuid16("FFFF");
    public static final UUID CHARACTERISTIC_UUID_WRITE_BLUFI = uuid16("FF01");
    public static final UUID CHARACTERISTIC_UUID_NOTIFY_BLUFI = uuid16("FF02");
    // the Apollo trackers' DFU service, whose A701 notifies: its id isn't known here, this one only keeps it apart
    public static final UUID APOLLO_DEVICE_DFU_SERVICE_UUID = uuid16("A700");

    // the trackers' A5 service: commands are written to A502 and notified on A503 (A501 indicates), A504 is read for
    // the MTU, A505 carries file data; the ids of the service and of A502, A504, A505 aren't known here
    public static final UUID PEDOMETER_SERVICE_UUID_A5 = uuid16("A500");
    public static final UUID PEDOMETER_A5_WRITE_CHARACTERISTIC_UUID = uuid16("A502");
    public static final UUID PEDOMETER_A5_READ_CHARACTERISTIC_UUID = uuid16("A504");
    public static final UUID PEDOMETER_A5_WRITE_FILE_CHARACTERISTIC_UUID = uuid16("A505");
    // WeChat's Bluetooth service (its indicate characteristic is FEC8)
    public static final UUID PEDOMETER_SERVICE_UUID_WECHAT = uuid16("FEE7");
    // the trackers' phone notification (ANCS) service beside CHARACTERISTIC_UUID_ANCS_TEXT_READ: these only keep it apart
    public static final UUID SERVICE_UUID_ANCS = uuid16("A5F0");
    public static final UUID CHARACTERISTIC_UUID_ANCS_TEXT_WRITE = uuid16("A5F2");
    public static final UUID CHARACTERISTIC_UUID_ANCS_TEXT_INDICATE = uuid16("A5F3");
    public static final UUID CHARACTERISTIC_UUID_ANCS_IMAGE_WRITE = uuid16("A5F4");
    public static final UUID CHARACTERISTIC_UUID_ANCS_IMAGE_INDICATE = uuid16("A5F5");
    public static final UUID CHARACTERISTIC_UUID_ANCS_IMAGE_READ = uuid16("A5F6");

    private static UUID uuid16(String id) {
        return UUID.fromString("0000" + id + "-0000-1000-8000-00805f9b34fb");
    }
}
