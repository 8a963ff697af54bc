/*
 * Collects the request codes and the GATT service, characteristic and descriptor UUID strings that
 * the SDK uses to find and talk to the device.
 */
package com.kl.minttisdk.ble;

public class BleConstants {

    /**
     * Plain int request codes that a caller can pass to openBluetooth or openLocationSetting to
     * match the result when it comes back.
     */
    public static final int ACTION_ENABLE_BLUETOOTH = 10;
    public static final int ACTION_ENABLE_GPS = 11;

    /**
     * Every UUID here is written in the Bluetooth base UUID form, so the values differ only in
     * their first group.
     */
    public static final String SERVICE_DATA_UUID = "00000001-0000-1000-8000-00805f9b34fb";
    public static final String SERVICE_POWER_UUID = "0000180f-0000-1000-8000-00805f9b34fb";
    public static final String SERVICE_DFU_UUID = "0000fe59-0000-1000-8000-00805f9b34fb";

    /**
     * audio data characteristic uuid
     */
    public static final String CHAR_AUDIO_DATA_UUID = "00000003-0000-1000-8000-00805f9b34fb";
    public static final String CHAR_PARAM_CONFIG_UUID = "00000004-0000-1000-8000-00805f9b34fb";
    public static final String CHAR_HEART_RATE_UUID = "00000005-0000-1000-8000-00805f9b34fb";
    public static final String CHAR_DFU_UUID = "00000006-0000-1000-8000-00805f9b34fb";
    public static final String CHAR_FIRM_INFO_UUID = "00000007-0000-1000-8000-00805f9b34fb";
    public static final String CHAR_MODE_SWITCH_UUID = "00000008-0000-1000-8000-00805f9b34fb";
    /**
     * 电量固定UUID
     */
    public static final String CHAR_BATTERY_UUID = "00002a19-0000-1000-8000-00805f9b34fb";
    /**
     * client characteristic configuration descriptor
     */
    public static final String CLIENT_CHARACTERISTIC_CONFIG = "00002902-0000-1000-8000-00805f9b34fb";
}
