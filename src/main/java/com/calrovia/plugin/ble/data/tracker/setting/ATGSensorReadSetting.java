/*
 * Encodes the 0x84 command: the command byte, two 0x01 bytes, a one-byte op code, and then the
 * checksum that ByteUtils.crc32Hex computes over that op code alone.
 */
package com.calrovia.plugin.ble.data.tracker.setting;

import com.calrovia.plugin.ble.data.LSDeviceSyncSetting;
import com.calrovia.plugin.ble.utils.ByteUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

/**
 * 命令号：0x84
 */
public class ATGSensorReadSetting extends LSDeviceSyncSetting{

    /**
     * Stays 0 until setOpCode is called.
     */
    private int opCode;

    @Override
    public byte[] encodeCmdBytes() {
        // Only the low 8 bits of opCode reach the checksum and the frame, so values above 0xFF are
        // truncated.
        byte[] opCodes = new byte[]{(byte)opCode};
        byte[] crc32 = ByteUtils.crc32Hex(opCodes);

        // 大端模式
        ByteBuffer bb = ByteBuffer.allocate(20).order(ByteOrder.BIG_ENDIAN);

        bb.put((byte)getCmd());// 命令号
        bb.put((byte)0x01);
        bb.put((byte)0x01);
        bb.put((byte)opCode);

        bb.put(crc32);// 由 opCode 生成的校验码
        // The 20-byte buffer is only a ceiling. The result is cut to 4 header bytes plus the
        // checksum length, and a checksum longer than 16 bytes would throw BufferOverflowException
        // at the put above.
        byte[] settingBytes = Arrays.copyOf(bb.array(), bb.position());
        return settingBytes;
    }

    @Override
    public int getCmd() {
        cmd = 0x84;
        return this.cmd;
    }

    public int getOpCode() {
        return opCode;
    }

    public void setOpCode(int opCode) {
        this.opCode = opCode;
    }

    @Override
    public String toString() {
        return "ATGSensorReadSetting{" +
                "opCode=" + opCode +
                '}';
    }
}
