/*
 * Holds the find-phone switch (config type 0x32) as one boolean and converts it between the
 * device's byte form and a Java object. The byte-array constructor reads one flag byte, and
 * encodeCmdBytes writes the type, a payload length of 1 and the flag byte.
 */
package com.calrovia.plugin.ble.data.tracker.config;

import com.calrovia.plugin.ble.utils.ByteUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

/**
 * 寻找手机 配置
 */
public class ATPhonePosition extends ATConfigItem {

    private boolean enable;

    public ATPhonePosition(boolean enable) {
        this.enable = enable;
        this.type = 0x32;
    }

    /**
     * Only the first byte is read, and any further bytes are ignored. The type is set before
     * parsing, so an empty array still yields type 0x32: the read exception is printed and enable
     * stays false.
     */
    public ATPhonePosition(byte[] projectData){
        try {
            this.type = 0x32;
            ByteBuffer buffer = ByteBuffer.wrap(projectData).order(ByteOrder.BIG_ENDIAN);
            // Only a value of exactly 1 turns the switch on; 0, 2 or 0xFF all give false.
            this.enable = ByteUtils.toUnsigned(buffer.get()) == 1;
        }catch (Exception e){
            e.printStackTrace();
        }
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
    public byte[] encodeCmdBytes() {
        // The 20-byte buffer is trimmed to its written position, so the result is always 3 bytes,
        // e.g. enable true gives {0x32, 0x01, 0x01}.
        ByteBuffer sendData = ByteBuffer.allocate(20).order(ByteOrder.BIG_ENDIAN);
        sendData.put((byte) this.type);
        sendData.put((byte) 0x01);
        sendData.put((byte) (this.enable?0x01:0x00));
        return Arrays.copyOf(sendData.array(), sendData.position());
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    @Override
    public String toString() {
        return "ATPhonePosition{" +
                "enable=" + enable +
                '}';
    }
}
