/*
 * Parses one complete meter frame into its fields: a header byte, a four-byte address, protocol
 * and extension codes, a big-endian two-byte content length, the content, a four-byte CRC and an
 * end flag. The CRC and end flag are kept as read and are not checked against anything. Only the
 * protocol code and the content are exposed to other code.
 */
package com.calrovia.plugin.ble.device.proto.bgm;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import com.calrovia.plugin.ble.utils.ByteUtils;

public class BgmPacket {

    private byte[] raw;
    /* 帧头 */
    private int header;
    /* 设备地址（4 字节） */
    private String address;
    /* 协议码 */
    private int protocolCode;
    /* 协议扩展码 */
    private int extensionCode;
    /* 数据长度，固定 2 字节, 字节序为大端字节序 */
    private int length;
    /* 数据内容 */
    private byte[] content;
    /* CRC（4 字节） */
    private String crcStr;
    /* 帧尾 */
    private int endFlag;


    public int getProtocolCode() {
        return this.protocolCode;
    }

    public byte[] getContent() {
        return this.content;
    }

    /**
     * Some inputs leave every field at its default: null, empty, shorter than 14 bytes, or
     * declaring a length longer than the bytes present. In those cases the protocol code reads 0
     * and the content stays null.
     */
    public BgmPacket(byte[] data) {
        if (data == null || data.length <= 0) {
            return;
        }

        this.raw = data;
        // 14 bytes of header, address, codes, length, CRC and end flag around the content
        if (data.length < 14) {
            return;
        }
        ByteBuffer buffer = ByteBuffer.wrap(data).order(ByteOrder.BIG_ENDIAN);
        // This absolute read at offset 7 does not move the position, so the sequential reads below
        // still start at the header. Example: a 20-byte frame allows at most 6 content bytes, so a
        // declared 7 is rejected before any relative read could underflow.
        int declaredLength = ByteUtils.shortToUnsigned(buffer.getShort(7));
        if (declaredLength > data.length - 14) {
            return;
        }
        this.header = ByteUtils.toUnsigned(buffer.get());
        byte[] addressBytes = new byte[4];
        buffer.get(addressBytes, 0, 4);
        this.address = ByteUtils.bytesToHex(addressBytes);
        this.protocolCode = ByteUtils.toUnsigned(buffer.get());
        this.extensionCode = ByteUtils.toUnsigned(buffer.get());

        this.length = ByteUtils.shortToUnsigned(buffer.getShort());
        // A zero length leaves content null rather than an empty array. Bytes beyond the declared
        // frame are ignored.
        if (this.length > 0) {
            this.content=new byte[this.length];
            buffer.get(content, 0, length);
        }

        byte[] crcBytes = new byte[4];
        buffer.get(crcBytes, 0, 4);
        this.crcStr = ByteUtils.bytesToHex(crcBytes);
        this.endFlag = ByteUtils.toUnsigned(buffer.get());
    }

    @Override
    public String toString() {
        return "BgmPacket{" +
                ", header=" + header +
                ", address='" + address + '\'' +
                ", protocolCode=" + protocolCode +
                ", extensionCode=" + extensionCode +
                ", len=" + length +
                ", content=" + ByteUtils.bytesToHex(content) +
                ", crcStr='" + crcStr + '\'' +
                ", end=" + endFlag +
                '}';
    }
}
