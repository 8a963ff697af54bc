/*
 * Encodes the OTA file-description TLV as a 24-byte little-endian record. The record holds the
 * tag, a length field of 21, a count byte fixed at 1, the model padded to 5 bytes and the hardware
 * version padded to 3, then the bin data offset, length and CRC32 as 32-bit ints.
 */
package com.calrovia.plugin.ble.device.proto.A5.tlv;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class FileDescTlv extends TlvBase {

    private int subBinCount;    // u8CntSubBin;
    private String model;
    private String hardVer;
    private int offsetBinData;  // offset in bin file
    private int lenBinData;
    private int crcBinData;

    public FileDescTlv() {
        tag = TlvTag.FileDesc.getValue();
    }

    public void setOffsetBinData(int offsetBinData) {
        this.offsetBinData = offsetBinData;
    }

    public void setModel(String model) {
        this.model = model;
    }

    /**
     * Returns null when model or hardVer is null or encodes to no bytes. The body is 1 + 5 + 3 + 4
     * + 4 + 4 = 21 bytes, which matches the length field. copyOf trims the 100-byte buffer to the
     * 24 bytes written.
     */
    public byte[] toBytes() {

        byte[] modelBytes = encodeString(model, 5);
        byte[] hardVerBytes = encodeString(hardVer, 3);
        if (modelBytes == null || hardVerBytes == null) return null;

        ByteBuffer buffer = ByteBuffer.allocate(100).order(ByteOrder.LITTLE_ENDIAN);
        buffer.put((byte) tag);
        buffer.putShort((short) 21);       // txData 长度为 21
        buffer.put((byte) 1);
        buffer.put(modelBytes);
        buffer.put(hardVerBytes);
        buffer.putInt(offsetBinData);
        buffer.putInt(lenBinData);
        buffer.putInt(crcBinData);

        return Arrays.copyOf(buffer.array(), buffer.position());
    }

    public void setLenBinData(int lenBinData) {
        this.lenBinData = lenBinData;
    }

    public void setHardVer(String hardVer) {
        this.hardVer = hardVer;
    }

    public void setCrcBinData(int crcBinData) {
        this.crcBinData = crcBinData;
    }

    @Override
    public String toString() {
        return "LSTlvOtaFileDesc{" +
                "u8CntSubBin=" + subBinCount +
                ", model='" + model + '\'' +
                ", hardVer='" + hardVer + '\'' +
                ", u32OffsetBinData=" + offsetBinData +
                ", u32LenBinData=" + lenBinData +
                ", u32CrcBinData=" + crcBinData +
                '}';
    }
}
