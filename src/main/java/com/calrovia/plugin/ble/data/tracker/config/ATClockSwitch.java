/*
 * Parses a two-byte payload into a slot index and an on/off flag under type 26382. Only decoding
 * is carried out: encodeCmdBytes returns null and countOfItem returns 0.
 */
package com.calrovia.plugin.ble.data.tracker.config;

import com.calrovia.plugin.ble.utils.ByteUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * @Desc：clock switch
 */
public class ATClockSwitch extends ATConfigItem {
    private int index;
    private boolean enable;

    public ATClockSwitch(boolean enable) {
        this.enable = enable;
        type = 26382;
    }

    /**
     * Type is set before parsing, so it holds even when parsing fails. There is no null check, so
     * a null payload makes wrap throw; that exception is caught, leaving index 0 and enable false.
     */
    public ATClockSwitch(byte[] valueBytes) {
        type = 26382;
        try {
            ByteBuffer buffer = ByteBuffer.wrap(valueBytes).order(ByteOrder.BIG_ENDIAN);
            index = ByteUtils.toUnsigned(buffer.get());
            // Only a byte of exactly 1 gives true; 0, 2 or any other value gives false. A one-byte
            // payload sets index and then throws on this read, so enable stays false.
            enable = ByteUtils.toUnsigned(buffer.get()) == 0x01;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int countOfItem() {
        return 0;
    }

    @Override
    public byte[] encodeCmdBytes() {
        return null;
    }

    @Override
    public int getCmd() {
        return 0;
    }

    public int getIndex() {
        return index;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    public String toString() {
        return "ATClockSwitch{, index=" + index + ", enable=" + enable + '}';
    }
}
