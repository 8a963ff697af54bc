// Stand-in for the scale SDK's BluFi checksum, which no registry serves: CRC-16/CCITT (0x1021), inverted in and out
// so that a running value can be carried from one call to the next.
package com.calrovia.plugin.ble.device.proto.blufi.crypto;

public final class Crc16 {
    private Crc16() {
    }

    public static int calculate(int crc, byte[] data) {
        crc = ~crc & 0xFFFF;
        for (byte b : data) {
            crc ^= (b & 0xFF) << 8;
            for (int i = 0; i < 8; i++) {
                crc = (crc & 0x8000) != 0 ? ((crc << 1) ^ 0x1021) & 0xFFFF : (crc << 1) & 0xFFFF;
            }
        }
        return ~crc & 0xFFFF;
    }
}
