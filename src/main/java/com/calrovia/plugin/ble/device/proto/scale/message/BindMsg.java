/*
 * Carries the bind exchange: a received body yields only the bind result byte, while the
 * two-argument constructor builds an outgoing reply that encode sends as a single-frame packet.
 */
package com.calrovia.plugin.ble.device.proto.scale.message;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class BindMsg extends ScaleMsg {

    private int userNumber;
    private int state;//绑定结果

    public BindMsg(byte[] content) {
        super(content);
    }
    public BindMsg(int userNumber, int state) {
        super(null);
        this.userNumber = userNumber;
        this.state = state;
        cmd = 3;
    }

    @Override
    public void parseBody(byte[] content) {
        // The first byte after the two command bytes is the result, because ScaleMsg strips the
        // command before this runs.
        state = unsignedByte(content[0]);
    }

    public int getState() {
        return state;
    }

    public byte[] encode() {
        // Example: userNumber 1 and state 0 give content 00 03 01 00, which toBytes frames as 10
        // 04 00 03 01 00.
        ByteBuffer bbuff = ByteBuffer.allocate(20).order(ByteOrder.BIG_ENDIAN);
        bbuff.putShort((short) cmd);
        bbuff.put((byte) userNumber);
        bbuff.put((byte) state);
        byte[] content = Arrays.copyOf(bbuff.array(), bbuff.position());
        ScalePacket packet = new ScalePacket(false);
        packet.setContent(content);
        packet.setFrameCount(1);
        return packet.toBytes();
    }

    @Override
    public String toString() {
        return "A6BindMsg{" +
                "cmd=" + cmd +
                ", userNumber=" + userNumber +
                ", state=" + state +
                '}';
    }
}
