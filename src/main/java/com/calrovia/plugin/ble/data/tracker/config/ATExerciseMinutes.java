/*
 * Holds an exercise-minutes target under type 44. It is read as a big-endian four-byte integer and
 * written back as type, length 4, then the four value bytes.
 */
package com.calrovia.plugin.ble.data.tracker.config;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

/**
 * @Desc：exercise min config
 */
public class ATExerciseMinutes extends ATConfigItem {
    private int targetMin;

    public ATExerciseMinutes(int targetMin) {
        this.targetMin = targetMin;
        type = 44;
    }

    public ATExerciseMinutes(byte[] valueBytes) {
        // The default of 30 is set before the null check. Null or empty input therefore yields 30,
        // and so does a payload shorter than four bytes, because getInt throws before it assigns.
        targetMin = 30;
        if (null != valueBytes && valueBytes.length > 0) {
            type = 44;
            try {
                ByteBuffer buffer = ByteBuffer.wrap(valueBytes).order(ByteOrder.BIG_ENDIAN);
                targetMin = buffer.getInt();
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
        // A target of 45 encodes as 44, 4, 0, 0, 0, 45. The 20-byte buffer is cut to the six bytes
        // written.
        ByteBuffer buffer = ByteBuffer.allocate(20).order(ByteOrder.BIG_ENDIAN);
        buffer.put((byte) type);
        buffer.put((byte) 4);
        buffer.putInt(targetMin);
        byte[] result = Arrays.copyOf(buffer.array(), buffer.position());
        return result;
    }

    @Override
    public int getCmd() {
        return 0;
    }

    public int getTargetMin() {
        return targetMin;
    }

    public void setTargetMin(int targetMin) {
        this.targetMin = targetMin;
    }

    @Override
    public String toString() {
        return "ATExerciseMinutes{" +
                "targetMin=" + targetMin +
                '}';
    }
}
