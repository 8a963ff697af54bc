/*
 * Builds a device name command. The packet is the command byte 178, the fixed type byte 2, then
 * the name as returned by ByteUtils.stringToNullTerminatedBytes. encodeCmdBytes returns null for a
 * null or empty name and for a name that converts to too many bytes.
 */
package com.calrovia.plugin.ble.data.tracker.setting;

import android.util.Log;

import com.calrovia.plugin.ble.data.LSDeviceSyncSetting;
import com.calrovia.plugin.ble.utils.ByteUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class ATMoodNameSetting extends LSDeviceSyncSetting {
    private final int FIXED_LENGTH = 7;

    /**
     * Written as the second byte of every packet this class encodes.
     */
    private final int type = 2;

    private String devName;

    public ATMoodNameSetting(String devName) {
        this.devName = devName;
    }

    @Override
    public byte[] encodeCmdBytes() {
        if (devName == null || devName.length() == 0) {
            return null;
        }

        byte[] bytes = ByteUtils.stringToNullTerminatedBytes(devName);
        // The limit of 0x15 (21) bytes counts everything the helper returns. A longer name is
        // logged and rejected.
        if (bytes.length > 0x15) {
            Log.e("LS-BLE", "failed to set device name,the length is too long=" + bytes.length + "; str=" + devName);
            return null;
        }

        // The 2 extra bytes hold the command and type, so a 21-byte name gives a 23-byte packet.
        int length = bytes.length + 2;
        ByteBuffer buffer = ByteBuffer.allocate(length).order(ByteOrder.BIG_ENDIAN);
        buffer.put((byte) getCmd());
        buffer.put((byte) type);
        buffer.put(bytes);
        return Arrays.copyOf(buffer.array(), buffer.position());
    }

    @Override
    public int getCmd() {
        // encodeCmdBytes calls this, so encoding also sets the inherited cmd field to 178.
        this.cmd = 178;
        return 178;
    }

    public String getDevName() {
        return devName;
    }

    public void setDevName(String devName) {
        this.devName = devName;
    }
}
