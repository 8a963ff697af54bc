/*
 * Builds a resource binary image from raw resource bytes and a file name during construction. The
 * image is a CRC32 of a 33-byte header, then the header, then a 32-byte unpack record giving the
 * data offset, size and a name padded to 24 bytes. The resource data follows, and the header is
 * repeated at the end. The header fields are also kept for the getters and toString.
 */
package com.calrovia.plugin.ble.device.proto.A5.tlv;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class ResBinTlv extends TlvBase {

    private int chipIdx;
    private int chipId;
    private int addrLoad;
    private int offsetResData;  // offset in res file
    private int lenResData;
    private int crcResData;
    private int cntResItem;
    private int sizeResItemDesc;
    private byte[] resBin;
    private byte[] resHeader;
    private String fileName;
    private byte[] resData;

    /**
     * tag, resData and fileName must be assigned before buildResBin runs, because it reads all
     * three.
     */
    public ResBinTlv(byte[] resData, String fileName) {
        tag = TlvTag.ResBinVer.getValue();
        this.resData = resData;
        this.fileName = fileName;
        resBin = buildResBin();
    }

    public int getChipIdx() {
        return chipIdx;
    }

    public int getAddrLoad() {
        return addrLoad;
    }

    public void setResBin(byte[] resBin) {
        this.resBin = resBin;
    }

    public byte[] getResBin() {
        return resBin;
    }

    public byte[] getResHeader() {
        return resHeader;
    }

    /**
     * Returns null for null or empty data. Otherwise the name must encode to at least one byte,
     * because a null from encodeString makes the put of resNameBytes throw.
     */
    public byte[] buildResBin() {
        if (resData == null || resData.length == 0) return null;

        int resDataLen = resData.length;
        byte[] resNameBytes = encodeString(fileName, 24);
        int sizeUnzip = resDataLen;
        // Position of the data in the output: 4 CRC bytes + 33 header bytes + 32 unpack-record
        // bytes = 69.
        int offsetUnzip = 69;

        ByteBuffer unzipInfoBuffer = ByteBuffer.allocate(200).order(ByteOrder.LITTLE_ENDIAN);
        unzipInfoBuffer.putInt(offsetUnzip);
        unzipInfoBuffer.putInt(sizeUnzip);
        unzipInfoBuffer.put(resNameBytes);
        byte[] unzipInfo = Arrays.copyOf(unzipInfoBuffer.array(), unzipInfoBuffer.position());

        byte[] resDataCrcBytes = computeCrc(resData);

        ByteBuffer headerBuffer = ByteBuffer.allocate(200).order(ByteOrder.LITTLE_ENDIAN);
        headerBuffer.put((byte) tag);
        // The header body after the tag and length is 4 version bytes, two one-byte chip fields
        // and six 4-byte ints: 4 + 2 + 24 = 30.
        len = 30;
        headerBuffer.putShort((short) len);
        headerBuffer.put("V001".getBytes());
        chipIdx = 0x31;     // 十进制 49
        headerBuffer.put((byte) chipIdx);
        chipId = 0x30;      // 十进制 48
        headerBuffer.put((byte) chipId);
        addrLoad = Integer.MAX_VALUE;
        headerBuffer.putInt(addrLoad);
        headerBuffer.putInt(offsetResData = offsetUnzip);
        headerBuffer.putInt(lenResData = resData.length);
        headerBuffer.put(resDataCrcBytes);
        headerBuffer.putInt(cntResItem = 0x01);
        headerBuffer.putInt(sizeResItemDesc = 32);   // 32
        byte[] header = Arrays.copyOf(headerBuffer.array(), headerBuffer.position());
        byte[] headerCrc = computeCrc(header);
        resHeader = header;

        // Sized for the CRC, header, unpack record, data and trailing header copy, so the array is
        // filled exactly; for 100 data bytes it is 4 + 33 + 32 + 100 + 33 = 202.
        ByteBuffer resBinBuffer = ByteBuffer.allocate(4 + resHeader.length + unzipInfo.length + resData.length + resHeader.length).order(ByteOrder.LITTLE_ENDIAN);
        resBinBuffer.put(headerCrc);
        resBinBuffer.put(header);
        resBinBuffer.put(unzipInfo);
        resBinBuffer.put(resData);
        resBinBuffer.put(header);
        return resBinBuffer.array();
    }

    @Override
    public String toString() {
        return "LSTlvResBin{" +
                ", fileName='" + fileName + '\'' +
                ", u8ChipIdx=" + chipIdx +
                ", u8ChipId=" + chipId +
                ", u32AddrLoad=" + addrLoad +
                ", u32OffsetResData=" + offsetResData +
                ", u32LenResData=" + lenResData +
                ", u32CrcResData=" + crcResData +
                ", u32CntResItem=" + cntResItem +
                ", u32SizeResItemDesc=" + sizeResItemDesc +
                ", resBin=" + Arrays.toString(resBin) +
                ", resHeader=" + Arrays.toString(resHeader) +
                '}';
    }
}
