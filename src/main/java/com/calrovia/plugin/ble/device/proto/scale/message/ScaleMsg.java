/*
 * Base of every scale message: the constructor splits a received body into a two-byte big-endian
 * command and the remaining content, then passes that content to the subclass's parseBody.
 */
package com.calrovia.plugin.ble.device.proto.scale.message;

import com.calrovia.plugin.ble.utils.ByteUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

abstract public class ScaleMsg implements IScaleMsg {

    protected byte[] raw;
    protected int cmd;
    protected byte[] content;

    public ScaleMsg(byte[] body) {
        this.raw = body;
        // parseBody runs inside this constructor, before subclass field initializers, so any field
        // it sets must have no initializer or the parsed value would be overwritten. A null or
        // empty body skips parsing, and a one-byte body throws BufferUnderflowException.
        if (body != null && body.length > 0) {
            ByteBuffer bb = ByteBuffer.wrap(body).order(ByteOrder.BIG_ENDIAN);
            cmd = unsignedShort(bb.getShort());
            content = new byte[body.length - 2];
            bb.get(content, 0, content.length);
            System.out.println("decode byte:" + ByteUtils.bytesToHex(content));
            parseBody(content);
        }
    }

    public static int unsignedByte(byte b) {
        // Masking widens without sign extension, so byte -1 becomes 255.
        return b & 0xFF;
    }

    public static int unsignedShort(short s) {
        return s & 0xFFFF;
    }

    public int getCmd() {
        return cmd;
    }

    @Override
    public String toString() {
        return "A6ScaleMsg{" +
                "cmd=" + cmd +
                ", content=" + Arrays.toString(content) +
                '}';
    }

}
