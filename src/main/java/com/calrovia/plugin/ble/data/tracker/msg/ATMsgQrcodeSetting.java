/*
 * Encodes a QR code push for the device as big-endian bytes: command 144, two bytes of 1, the
 * PushQrCode option with the 0xc000 bits set, then the slot index, a one-byte name length and the
 * null-terminated name, and a two-byte value length with the null-terminated value.
 */
package com.calrovia.plugin.ble.data.tracker.msg;

import com.calrovia.plugin.ble.data.LSDeviceSyncSetting;
import com.calrovia.plugin.ble.utils.ByteUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

/**
 * 推送二维码设置
 */
public class ATMsgQrcodeSetting extends LSDeviceSyncSetting {

    private int index;
    private String name = "";
    private String value;

    @Override
    public byte[] encodeCmdBytes() {

        // A null or empty value yields null; the name is not checked here and defaults to an empty
        // string.
        if (this.value == null || this.value.length() == 0)
            return null;

        byte[] qrcode_name = ByteUtils.stringToNullTerminatedBytes(this.name);
        byte[] qrcode_value = ByteUtils.stringToNullTerminatedBytes(this.value);

        int lens = 0;
        if (qrcode_name != null) {
            lens += qrcode_name.length;
        }
        if (qrcode_value != null) {
            lens += qrcode_value.length;
        }

        // The fixed part is 9 bytes plus both strings, inside the 20 spare bytes; the copy trims
        // the rest.
        ByteBuffer buffer = ByteBuffer.allocate(20 + lens).order(ByteOrder.BIG_ENDIAN);
        buffer.put((byte) getCmd());
        buffer.put((byte) 1);
        buffer.put((byte) 1);

        int option = ATMsgOptions.PushQrCode.getValue() | 0xc000;
        buffer.putShort((short) option);

        // The index and the name length are cut to one byte, so only their low 8 bits reach the
        // device.
        buffer.put((byte) index);
        buffer.put((byte) qrcode_name.length);
        buffer.put(qrcode_name);
        /* 这里存的是两个字节的 */
        buffer.putShort((short) qrcode_value.length);
        buffer.put(qrcode_value);

        return Arrays.copyOf(buffer.array(), buffer.position());
    }

    @Override
    public int getCmd() {
        return cmd = 144;
    }

    public int getIndex() {
        return index;
    }

    @Override
    public String getMsgKey() {
        // The key starts with "02-".
        return String.format("%02d-%s", 2, super.getMsgKey());
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return "ATQrcodeSetting{" +
                ", index=" + index +
                ", name='" + name + '\'' +
                ", value='" + value + '\'' +
                '}';
    }
}
