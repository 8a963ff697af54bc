/*
 * Builds a request to read one value chosen by opCode. The packet is command byte 0x83, a byte 1,
 * a length byte 1, the opCode byte, then the CRC bytes that ByteUtils.crc32Hex computes over that
 * single opCode byte. If setOpCode is never called, opCode stays 0.
 */
package com.calrovia.plugin.ble.data.tracker.setting;

import com.calrovia.plugin.ble.data.LSDeviceSyncSetting;
import com.calrovia.plugin.ble.utils.ByteUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

/**
 * 读一些特征值的命令
 */
public class ATNtcReadSetting extends LSDeviceSyncSetting {

    /**
     * 要读取的数据类型代码
     */
    private int opCode;

    @Override
    public byte[] encodeCmdBytes() {
        // The cast keeps only the low 8 bits, so 0x1A5 is sent as 0xA5.
        byte[] readBytes = {(byte) opCode};
        byte[] crcBytes = ByteUtils.crc32Hex(readBytes);

        // The first four bytes leave 16 of the 20 for the CRC. A longer CRC would overflow the
        // ByteBuffer.
        ByteBuffer buffer = ByteBuffer.allocate(20).order(ByteOrder.BIG_ENDIAN);
        buffer.put((byte) getCmd());
        buffer.put((byte) 1);
//		length
        buffer.put((byte) 1);
        buffer.put((byte) opCode);
        buffer.put(crcBytes);
        // The result is trimmed to the bytes actually written, which is 4 plus the CRC length.
        return Arrays.copyOf(buffer.array(), buffer.position());
    }

    @Override
    public int getCmd() {
        this.cmd = 0x83;
        return 0x83;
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
