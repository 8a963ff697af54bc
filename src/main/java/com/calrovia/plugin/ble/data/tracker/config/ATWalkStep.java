/*
 * Holds the daily target step count (config type 0x2E). The byte-array constructor reads it as an
 * unsigned two-byte number. encodeCmdBytes writes the type, a length byte of 2 and the count as a
 * big-endian short.
 */
package com.calrovia.plugin.ble.data.tracker.config;

import com.calrovia.plugin.ble.utils.ByteUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

/**
 * 目标步数配置
 */
public class ATWalkStep extends ATConfigItem {

    private  int targetStep;


    /**
     * Taking a short means counts above 32767 arrive negative: (short) 40000 is stored as -25536.
     * It still encodes to bytes 0x9C 0x40, which parse back as 40000.
     */
    public ATWalkStep(short targetStep) {
        this.targetStep = targetStep;
        this.type = 0X2E;
    }

    public ATWalkStep(byte[] projectData){
        // Null or empty input leaves type and target at 0. A single byte sets the type but fails
        // on getShort, so the printed exception leaves the target at 0.
        if(projectData != null && projectData.length > 0) {
            this.type = 0X2E;
            try {
                ByteBuffer buffer = ByteBuffer.wrap(projectData).order(ByteOrder.BIG_ENDIAN);
                this.targetStep = ByteUtils.shortToUnsigned(buffer.getShort());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public byte[] encodeCmdBytes() {
        // The output is always 4 bytes, e.g. 10000 steps gives {0x2E, 0x02, 0x27, 0x10}.
        ByteBuffer sendData = ByteBuffer.allocate(20).order(ByteOrder.BIG_ENDIAN);
        sendData.put((byte) type);
        sendData.put((byte) 0x02);
        sendData.putShort((short)targetStep);
        return Arrays.copyOf(sendData.array(),sendData.position());
    }

    public int getTargetStep() {
        return targetStep;
    }

    public void setTargetStep(short targetStep) {
        this.targetStep = targetStep;
    }

    @Override
    public int countOfItem() {
        return 1;
    }

    @Override
    public int getCmd() {
        return 0;
    }

    @Override
    public String toString() {
        return "ATWalkStep{" +
                "targetStep=" + targetStep +
                '}';
    }
}
