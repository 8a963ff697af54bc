// Stand-in for the BLE SDK's address and UUID helpers, which no registry serves.
package com.calrovia.plugin.ble.utils;

import android.bluetooth.BluetoothGattCharacteristic;

import com.calrovia.plugin.ble.data.LSProtocolType;
import com.calrovia.plugin.ble.data.other.TimePeriod;

import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import java.util.Locale;
import java.util.UUID;

public final class AddressUtils {

    private AddressUtils() {
    }

    /** "AA:BB:CC:DD:EE:FF" from a MAC address with or without separators, in any case; null if it is none. */
    public static String format(String mac) {
        if (mac == null) {
            return null;
        }
        String hex = mac.replaceAll("[:\\-\\s]", "").toUpperCase(Locale.ROOT);
        if (!hex.matches("[0-9A-F]{12}")) {
            return null;
        }
        return hex.replaceAll("(..)(?!$)", "$1:");
    }

    public static String formatMacAddress(String mac) {
        return format(mac);
    }

    public static String formatMac(String mac) {
        String formatted = format(mac);
        return formatted == null ? mac : formatted;
    }

    /** The 16-bit form of a UUID on the Bluetooth base ("A602"), else the whole UUID. */
    public static String uuidToString(UUID uuid) {
        if (uuid == null) {
            return null;
        }
        String text = uuid.toString().toUpperCase(Locale.ROOT);
        return text.startsWith("0000") && text.endsWith("-0000-1000-8000-00805F9B34FB") ? text.substring(4, 8) : text;
    }

    public static String formatUuid(UUID uuid) {
        return uuidToString(uuid);
    }

    /** The key a setting with this command is pushed under, as LSDeviceSyncSetting.getMsgKey gives it. */
    public static String buildMessageKey(int cmd, String mac) {
        return String.format("%02X", cmd);
    }

    /** The characteristics a protocol enables and reads, in the order the device lists them (none for Unknown). */
    public static Queue<BluetoothGattCharacteristic> buildCharacteristicQueue(List<BluetoothGattCharacteristic> characteristics,
                                                                             LSProtocolType protocolType) {
        Queue<BluetoothGattCharacteristic> queue = new LinkedList<>();
        if (characteristics != null && protocolType != LSProtocolType.Unknown) {
            queue.addAll(characteristics);
        }
        return queue;
    }

    /** The short UUIDs of the characteristics, comma-separated. */
    public static String formatCharacteristics(Queue<BluetoothGattCharacteristic> characteristics) {
        StringBuilder text = new StringBuilder();
        for (BluetoothGattCharacteristic c : characteristics) {
            text.append(text.length() == 0 ? "" : ",").append(uuidToString(c.getUuid()));
        }
        return text.toString();
    }

    public static TimePeriod connectionTimePeriod(long startTime) {
        return TimePeriod.of(System.currentTimeMillis() - startTime);
    }

    /** How long the link has been up since the start time, as h:mm:ss. */
    public static String formatConnectionTime(long startTime) {
        long seconds = Math.max(0, System.currentTimeMillis() - startTime) / 1000;
        return String.format(Locale.ROOT, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }
}
