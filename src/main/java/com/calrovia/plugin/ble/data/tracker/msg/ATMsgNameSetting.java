/*
 * Encodes a request to set the device's Bluetooth name as big-endian bytes: command 144, two bytes
 * of 1, the BluetoothName option with the 0xc000 bits set, a one-byte length and the
 * null-terminated name.
 */
package com.calrovia.plugin.ble.data.tracker.msg;

import android.text.TextUtils;

import com.calrovia.plugin.ble.data.LSDeviceSyncSetting;
import com.calrovia.plugin.ble.utils.ByteUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

/**
 * 切换蓝牙名称
 */
public class ATMsgNameSetting extends LSDeviceSyncSetting {

    private String name;

    public ATMsgNameSetting(String name) {
        this.name = name;
    }

    @Override
    public byte[] encodeCmdBytes() {

        // A null or empty name yields null.
        if (TextUtils.isEmpty(this.name))
            return null;

        byte[] items = ByteUtils.stringToNullTerminatedBytes(this.name);

        // Of the 20 spare bytes only the 6 header bytes plus the name are kept by the copy.
        ByteBuffer buffer = ByteBuffer.allocate(20 + items.length).order(ByteOrder.BIG_ENDIAN);
        buffer.put((byte) getCmd());
        buffer.put((byte) 1);
        buffer.put((byte) 1);

        int options = ATMsgOptions.BluetoothName.getValue() | 0xc000;

        buffer.putShort((short) options);

        buffer.put((byte) items.length);
        buffer.put(items);

        return Arrays.copyOf(buffer.array(), buffer.position());
    }

    @Override
    public int getCmd() {
        // Also stores 144 in cmd on each call.
        return cmd = 144;
    }

    @Override
    public String getMsgKey() {
        // %02d pads only below 10, so the key starts with "262-".
        return String.format("%02d-%s", 262, super.getMsgKey());
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "ATMsgNameSetting{" +
                "name='" + name + '\'' +
                '}';
    }
}
