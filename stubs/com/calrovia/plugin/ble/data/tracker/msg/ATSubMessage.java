// Stand-in for the tracker SDK's ATSubMessage, which no registry serves: one element of a custom message, encoded as
// the user message's items are: type byte, two-byte little-endian length, payload.
package com.calrovia.plugin.ble.data.tracker.msg;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ATSubMessage {
    private final ATMsgElement element;
    private byte[] msgBytes;

    public ATSubMessage(ATMsgElement element) {
        this.element = element;
    }

    public void setMsgBytes(byte[] msgBytes) {
        this.msgBytes = msgBytes;
    }

    public byte[] toBytes() {
        if (msgBytes == null || msgBytes.length == 0) {
            return null;
        }
        return ByteBuffer.allocate(msgBytes.length + 3).order(ByteOrder.LITTLE_ENDIAN)
                .put((byte) element.getValue()).putShort((short) msgBytes.length).put(msgBytes).array();
    }

    @Override
    public String toString() {
        return "ATSubMessage{element=" + element + ", length=" + (msgBytes == null ? 0 : msgBytes.length) + '}';
    }
}
