/*
 * Builds the OTA header by joining a file-description TLV and a sub-bin-description TLV. It wraps
 * them in its own tag and 16-bit length, then fills a leading 4-byte slot with a CRC32 over the 99
 * bytes that follow it. Both descriptions must be set and encode to non-empty bytes, otherwise
 * toBytes returns null.
 */
package com.calrovia.plugin.ble.device.proto.A5.tlv;

import android.util.Log;

import com.calrovia.plugin.ble.utils.ByteUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class HeaderTlv extends TlvBase {

    private int crcHdr;
    private FileDescTlv otaDesc;                 // OTA file description
    private SubBinDescTlv binDesc;               // bin file description

    public HeaderTlv() {
        tag = TlvTag.Hdr.getValue();
    }

    public void setOtaDesc(FileDescTlv otaDesc) {
        this.otaDesc = otaDesc;
    }

    public void setBinDesc(SubBinDescTlv binDesc) {
        this.binDesc = binDesc;
    }

    public byte[] toBytes() {

        if (otaDesc == null || binDesc == null) return null;
        byte[] otaDescBytes = otaDesc.toBytes();
        byte[] binDescBytes = binDesc.toBytes();
        if (otaDescBytes == null || binDescBytes == null || otaDescBytes.length == 0 || binDescBytes.length == 0) return null;

        ByteBuffer buffer = ByteBuffer.allocate(otaDescBytes.length + binDescBytes.length).order(ByteOrder.LITTLE_ENDIAN);
        buffer.put(otaDescBytes);
        buffer.put(binDescBytes);
        byte[] tlvContent = buffer.array();

        Log.e("LS-BLE", "tlvContent=" + tlvContent.length + "; bytes=" + ByteUtils.bytesToDashHex(tlvContent));
        byte[] crcBytes = computeCrc(tlvContent);

        // add header crc
        int type = tag;
        int contentLength = tlvContent.length;
        // The layout is 4 CRC bytes, the tag, a 2-byte length, then the content, hence
        // contentLength + 7.
        ByteBuffer headerBuffer = ByteBuffer.allocate(contentLength + 7).order(ByteOrder.LITTLE_ENDIAN);
        headerBuffer.putInt(0);
        headerBuffer.put((byte) type);
        headerBuffer.putShort((short) tlvContent.length);
        headerBuffer.put(tlvContent);
        byte[] txBytes = Arrays.copyOf(headerBuffer.array(), headerBuffer.position());

        // copy 4 to 103
        byte[] headerBytes = new byte[99];
        // The CRC covers txBytes[4..103). The content must therefore be at least 96 bytes (tag and
        // length 3 + 96 = 99), or arraycopy throws; any bytes past that point are not covered.
        System.arraycopy(txBytes, 4, headerBytes, 0, headerBytes.length);

        // Overwrites the four zero bytes reserved at the start, in the little-endian order
        // computeCrc returns.
        crcBytes = computeCrc(headerBytes);
        txBytes[0] = crcBytes[0];
        txBytes[1] = crcBytes[1];
        txBytes[2] = crcBytes[2];
        txBytes[3] = crcBytes[3];

        return txBytes;
    }

    @Override
    public String toString() {
        return "LSTlvOtagHdr{" +
                "u32CrcHdr=" + crcHdr +
                ", otaDesc=" + otaDesc +
                ", binDesc=" + binDesc +
                ", tag=" + tag +
                ", len=" + len +
                ", data=" + Arrays.toString(data) +
                '}';
    }
}
