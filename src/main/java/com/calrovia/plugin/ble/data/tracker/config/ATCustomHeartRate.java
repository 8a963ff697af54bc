/*
 * Carries one heart-rate value as a single byte under type 47. It is decoded from the first
 * payload byte and encoded as type, length 1, then value.
 */
package com.calrovia.plugin.ble.data.tracker.config;

import com.calrovia.plugin.ble.utils.ByteUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class ATCustomHeartRate extends ATConfigItem {
    private int heartRate;

    public ATCustomHeartRate(int heartRate) {
        this.heartRate = heartRate;
        type = 47;
    }

    /**
     * Null or empty input skips parsing, leaving heartRate 0 and type unassigned. Any bytes after
     * the first are ignored.
     */
    public ATCustomHeartRate(byte[] valueBytes) {
        if (null != valueBytes && valueBytes.length > 0) {
            type = 47;
            try {
                ByteBuffer buffer = ByteBuffer.wrap(valueBytes).order(ByteOrder.BIG_ENDIAN);
                heartRate = ByteUtils.toUnsigned(buffer.get());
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
        // The byte cast keeps only the low eight bits. A heartRate of 120 encodes as 47, 1, 120,
        // while 300 is sent as 44, because 300 minus 256 is 44. The buffer is trimmed to the three
        // written bytes.
        ByteBuffer buffer = ByteBuffer.allocate(20).order(ByteOrder.BIG_ENDIAN);
        buffer.put((byte) type);
        buffer.put((byte) 1);
        buffer.put((byte) heartRate);
        byte[] result = Arrays.copyOf(buffer.array(), buffer.position());

        return result;
    }

    @Override
    public int getCmd() {
        return 0;
    }

    public int getHeartRate() {
        return heartRate;
    }

    public void setHeartRate(int heartRate) {
        this.heartRate = heartRate;
    }


    @Override
    public String toString() {
        return "ATHeartRateSaveSetting{" +
                "targetHeartRate=" + heartRate +
                '}';
    }

}
