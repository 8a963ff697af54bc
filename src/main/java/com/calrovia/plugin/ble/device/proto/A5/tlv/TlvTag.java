/*
 * Tag values the TLV subclasses copy into tag in their constructors and write into their encodings
 * as one byte.
 */
package com.calrovia.plugin.ble.device.proto.A5.tlv;

public enum TlvTag {

    Unknown(0x00),
    Hdr(0x20),
    FileDesc(0x01),
    SubBinDesc(0x22),
    BinCfg(0x03),
    CodeBinVer(0x04),
    ResBinVer(0x05);

    private int value;
    TlvTag(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
