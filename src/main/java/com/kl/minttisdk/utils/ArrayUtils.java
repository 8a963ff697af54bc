/*
 * Converts between byte arrays and 16-bit little-endian short arrays; both methods return null for
 * null input.
 */
package com.kl.minttisdk.utils;

/**
 * @classname : ArrayUtils
 */
public class ArrayUtils {


    /**
     * byte[]转成short数组
     */
    public static short[] byte2ShortArray(byte[] b) {
        if (b != null) {

            // An odd trailing byte is dropped.
            int len = b.length / 2;
            short[] dest = new short[len];
            for (int i = 0; i < len; i++) {
                // Masking with 255 and 65280 strips sign extension, so bytes {0x34, 0x12} become
                // 0x1234.
                int lowByte = b[i * 2];
                lowByte = lowByte & 255;
                int highByte = b[i * 2 + 1] << 8;
                highByte = highByte & 65280;
                dest[i] = (short) (lowByte | highByte);
            }
            return dest;
        } else {
            return null;
        }
    }


    /**
     * short[]转换成byte[]
     */
    public static byte[] short2ByteArray(short[] s) {
        if (s != null) {
            byte[] buf = new byte[s.length * 2];

            for (int i = 0; i < s.length; i++) {
                // Writes the low byte first, matching the order byte2ShortArray reads.
                buf[2 * i] = (byte) (s[i] & 255);
                buf[2 * i + 1] = (byte) ((s[i] >> 8) & 255);
            }
            return buf;
        } else {
            return null;
        }
    }
}
