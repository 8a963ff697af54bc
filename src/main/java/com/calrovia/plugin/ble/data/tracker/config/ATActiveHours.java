/*
 * Holds one integer target and converts it to and from a big-endian byte form. The byte-array
 * constructor reads the value from the first four payload bytes. encodeCmdBytes writes type 45, a
 * length byte of 4, and then those same four bytes.
 */
package com.calrovia.plugin.ble.data.tracker.config;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

/**
 * @Desc：active hours
 */
public class ATActiveHours extends ATConfigItem {

    private int targetHour;

    public ATActiveHours(int targetHour) {
        this.targetHour = targetHour;
        type = 45;
    }

    /**
     * Null or empty input leaves targetHour at 0 and type unassigned. A payload shorter than four
     * bytes makes getInt throw; the exception is caught and printed, and targetHour stays 0.
     */
    public ATActiveHours(byte[] valueBytes) {
        if (null != valueBytes && valueBytes.length > 0) {
            type = 45;
            try {
                ByteBuffer buffer = ByteBuffer.wrap(valueBytes).order(ByteOrder.BIG_ENDIAN);
                targetHour = buffer.getInt();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int countOfItem() {
        return 1;
    }

    @Override
    public byte[] encodeCmdBytes() {
        // For targetHour 10 the result is 45, 4, 0, 0, 0, 10. The 20-byte buffer is trimmed to its
        // write position, so six bytes are returned.
        ByteBuffer buffer = ByteBuffer.allocate(20).order(ByteOrder.BIG_ENDIAN);
        buffer.put((byte) type);
        buffer.put((byte) 4);
        buffer.putInt(targetHour);
        byte[] result = Arrays.copyOf(buffer.array(), buffer.position());
        return result;
    }

    @Override
    public int getCmd() {
        return 0;
    }

    public int getTargetHour() {
        return targetHour;
    }

    public void setTargetHour(int targetHour) {
        this.targetHour = targetHour;
    }
}
