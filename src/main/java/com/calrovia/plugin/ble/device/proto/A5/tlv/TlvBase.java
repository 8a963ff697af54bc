/*
 * Shared state and helpers for the TLV encoders: the tag each subclass sets, fixed-width string
 * packing, and CRC32 rendered as little-endian bytes.
 */
package com.calrovia.plugin.ble.device.proto.A5.tlv;

import com.calrovia.plugin.ble.utils.ByteUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public abstract class TlvBase {

    protected int tag;
    protected int len;
    protected byte[] data;

    /**
     * Copies at most len bytes into a zero-filled len-byte array, so longer strings are truncated
     * and shorter ones padded; returns null when the string yields no bytes.
     */
    protected byte[] encodeString(String value, int len) {
        byte[] bytes = ByteUtils.stringToBytes(value);
        if (bytes != null && bytes.length > 0) {
            ByteBuffer buffer = ByteBuffer.allocate(len).order(ByteOrder.LITTLE_ENDIAN);
            buffer.put(bytes, 0, bytes.length > len ? len : bytes.length);
            return buffer.array();
        }
        return null;
    }

    protected byte[] computeCrc(byte[] srcBytes) {
        return ByteUtils.crc32ToBytes(srcBytes, ByteOrder.LITTLE_ENDIAN);
    }
}
