/*
 * Stores binary OTA configuration values from its setters and encodes them as a 36-byte
 * little-endian TLV. The TLV holds the tag and a length field of 33, then three one-byte type and
 * index fields and a load address. After those come the compressed block size, the OTA file
 * offset, the compressed and source sizes and CRCs, and the version offset.
 */
package com.calrovia.plugin.ble.device.proto.A5.tlv;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class OtaConfigTlv extends TlvBase {

    private int binOtaType;
    private int comprsType;
    private int chipIdx;
    private int addrLoad;
    private int sizeComprsBlock;
    private int offsetOtaFile;
    private int sizeComprsed;
    private int crcComprsed;
    private int sizeSource;
    private int crcSource;
    private int offsetVersion;

    public OtaConfigTlv() {
        tag = TlvTag.BinCfg.getValue();
    }

    public int getSizeComprsed() {
        return sizeComprsed;
    }

    public void setBinOtaType(int binOtaType) {
        this.binOtaType = binOtaType;
    }

    public int getCrcComprsed() {
        return crcComprsed;
    }

    public void setComprsType(int comprsType) {
        this.comprsType = comprsType;
    }

    public void setChipIdx(int chipIdx) {
        this.chipIdx = chipIdx;
    }

    /**
     * The body is three one-byte fields, a 4-byte load-address slot fixed at Integer.MAX_VALUE, a
     * 2-byte block size and six 4-byte ints: 3 + 4 + 2 + 24 = 33, which matches the length field.
     * The byte casts keep only the low 8 bits, so a chipIdx of 300 is written as 44.
     */
    public byte[] toBytes() {

        ByteBuffer buffer = ByteBuffer.allocate(200).order(ByteOrder.LITTLE_ENDIAN);
        buffer.put((byte) tag);
        buffer.putShort((short) 33);      // txData 长度为33
        // BinOtaType
        buffer.put((byte) binOtaType);
        // ComprsType
        buffer.put((byte) comprsType);
        // ChipIdx
        buffer.put((byte) chipIdx);
        // AddrLoad
        buffer.putInt(Integer.MAX_VALUE);
        // SizeComprsBlock
        buffer.putShort((short) sizeComprsBlock);
        // OffsetOtaFile
        buffer.putInt(offsetOtaFile);
        // SizeCompressed
        buffer.putInt(sizeComprsed);
        // CrcCompressed
        buffer.putInt(crcComprsed);
        // SizeSource
        buffer.putInt(sizeSource);
        // CrcSource
        buffer.putInt(crcSource);
        // OffsetVersion
        buffer.putInt(offsetVersion);
        // Trims the 200-byte buffer to the 36 bytes written.
        return Arrays.copyOf(buffer.array(), buffer.position());
    }

    public void setAddrLoad(int addrLoad) {
        this.addrLoad = addrLoad;
    }

    /**
     * Written as a 16-bit field, so values above 65535 lose their high bits.
     */
    public void setSizeComprsBlock(int sizeComprsBlock) {
        this.sizeComprsBlock = sizeComprsBlock;
    }

    public void setOffsetOtaFile(int offsetOtaFile) {
        this.offsetOtaFile = offsetOtaFile;
    }

    public void setSizeComprsed(int sizeComprsed) {
        this.sizeComprsed = sizeComprsed;
    }

    public void setCrcComprsed(int crcComprsed) {
        this.crcComprsed = crcComprsed;
    }

    public void setSizeSource(int sizeSource) {
        this.sizeSource = sizeSource;
    }

    public void setCrcSource(int crcSource) {
        this.crcSource = crcSource;
    }

    public void setOffsetVersion(int offsetVersion) {
        this.offsetVersion = offsetVersion;
    }

    @Override
    public String toString() {
        return "LSTlvOtaConfig{" +
                "u8BinOtaType=" + binOtaType +
                ", u8ComprsType=" + comprsType +
                ", u8ChipIdx=" + chipIdx +
                ", u32AddrLoad=" + addrLoad +
                ", u16SizeComprsBlock=" + sizeComprsBlock +
                ", u32OffsetOtaFile=" + offsetOtaFile +
                ", u32SizeComprsed=" + sizeComprsed +
                ", u32CrcComprsed=" + crcComprsed +
                ", u32SizeSource=" + sizeSource +
                ", u32CrcSource=" + crcSource +
                ", u32OffsetVersion=" + offsetVersion +
                '}';
    }
}
