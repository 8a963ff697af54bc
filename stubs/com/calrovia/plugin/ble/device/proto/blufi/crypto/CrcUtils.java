// Stand-in for the scale SDK's BluFi checksum of received frames, which no registry serves: the same CRC as Crc16.
package com.calrovia.plugin.ble.device.proto.blufi.crypto;

public final class CrcUtils {
    private CrcUtils() {
    }

    public static int calcCrc(int crc, byte[] data) {
        return Crc16.calculate(crc, data);
    }
}
