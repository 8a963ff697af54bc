// Stand-in for the scale SDK's BGQuerySetting, which no registry serves: a query frame to a glucose meter, laid out
// as the frames the meter sends (header 7B, address, protocol and extension codes, big-endian length, content, the
// CRC-16/MODBUS of address to content as four nibbles, low byte first, end 7D).
package com.calrovia.plugin.ble.data.bgm;

import com.calrovia.plugin.ble.data.LSDeviceSyncSetting;

import java.nio.ByteBuffer;

public class BGQuerySetting extends LSDeviceSyncSetting {
    private static final byte[] ADDRESS = {0x01, 0x10, 0x01, 0x20};
    private final BGQueryCmd queryCmd;

    public BGQuerySetting(BGQueryCmd queryCmd) {
        this.queryCmd = queryCmd;
    }

    @Override
    public byte[] encodeCmdBytes() {
        return encodeFrame(getCmd(), new byte[0]);
    }

    @Override
    public int getCmd() {
        cmd = queryCmd.getValue();
        return cmd;
    }

    static byte[] encodeFrame(int code, byte[] content) {
        ByteBuffer body = ByteBuffer.allocate(8 + content.length).put(ADDRESS).put((byte) code).put((byte) 0x99)
                .putShort((short) content.length).put(content);
        int crc = 0xFFFF;
        for (byte b : body.array()) {
            crc ^= b & 0xFF;
            for (int i = 0; i < 8; i++) {
                crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0xA001 : crc >>> 1;
            }
        }
        return ByteBuffer.allocate(14 + content.length).put((byte) 0x7B).put(body.array())
                .put((byte) (crc >> 4 & 0x0F)).put((byte) (crc & 0x0F)).put((byte) (crc >> 12 & 0x0F))
                .put((byte) (crc >> 8 & 0x0F)).put((byte) 0x7D).array();
    }
}
