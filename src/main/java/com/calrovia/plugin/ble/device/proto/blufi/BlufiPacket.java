/*
 * Holds one received frame: the raw type byte, its split kind and type, and a payload buffer. The
 * parser appends each fragment to the buffer, and the whole payload is read out once the frame is
 * complete.
 */
package com.calrovia.plugin.ble.device.proto.blufi;

import java.io.ByteArrayOutputStream;

public class BlufiPacket {

    private int cmd;
    private int kind;
    private int type;
    private int sequence;
    private ByteArrayOutputStream payload;

    public BlufiPacket() {
        payload = new ByteArrayOutputStream();
    }

    int getCmd() {
        return cmd;
    }

    void setCmd(final int cmd) {
        this.cmd = cmd;
    }

    void appendPayload(final byte[] payLoad,final int startIndex) {
        // Copies from startIndex to the end, so a start of 2 drops a two-byte prefix.
        this.payload.write(payLoad, startIndex, payLoad.length - startIndex);
    }

    int getKind() {
        return kind;
    }

    void setKind(final int kind) {
        this.kind = kind;
    }

    int getType() {
        return type;
    }

    void setType(final int type) {
        this.type = type;
    }

    void setSequence(final int sequence) {
        this.sequence = sequence;
    }

    byte[] getData() {
        return this.payload.toByteArray();
    }
}
