/*
 * Wraps an already encoded bin-version block and OTA-config block in one TLV: the tag, a 16-bit
 * body length, then both blocks in that order.
 */
package com.calrovia.plugin.ble.device.proto.A5.tlv;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class SubBinDescTlv extends TlvBase {

    private byte[] binVersion;
    private byte[] otaConfig;

    public SubBinDescTlv() {
        tag = TlvTag.SubBinDesc.getValue();
    }

    /**
     * Returns null if either block is null or empty. With a 10-byte version and a 36-byte config,
     * the length field is 46 and the result is 49 bytes, exactly the allocated size.
     */
    public byte[] toBytes() {
        if (binVersion == null || binVersion.length == 0 || otaConfig == null || otaConfig.length == 0) return null;

        int bodyLength = binVersion.length + otaConfig.length;

        ByteBuffer buffer = ByteBuffer.allocate(3 + bodyLength).order(ByteOrder.LITTLE_ENDIAN);
        buffer.put((byte) tag);
        buffer.putShort((short) bodyLength);
        buffer.put(binVersion);
        buffer.put(otaConfig);

        return buffer.array();
    }

    public void setBinVersion(byte[] binVersion) {
        this.binVersion = binVersion;
    }

    public void setOtaConfig(byte[] otaConfig) {
        this.otaConfig = otaConfig;
    }

    @Override
    public String toString() {
        return "LSTlvOtagSubBinDesc{" +
                "tlvBinVersion=" + Arrays.toString(binVersion) +
                ", tlvOtaConfig=" + Arrays.toString(otaConfig) +
                '}';
    }
}
