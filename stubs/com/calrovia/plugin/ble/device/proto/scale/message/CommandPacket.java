// Stand-in for the scale SDK's setting response, which no registry serves: the command and body stay as ScaleMsg
// decoded them; a response body is the setting command it answers (2 bytes, big-endian) and its state byte.
package com.calrovia.plugin.ble.device.proto.scale.message;

import com.calrovia.plugin.ble.data.scale.LSScaleCmd;

import java.nio.ByteBuffer;

public class CommandPacket extends ScaleMsg {
    private LSScaleCmd scaleCmd;
    private int state;

    public CommandPacket(byte[] content) {
        super(content);
    }

    /** A command to send: the 2-byte big-endian command code, then the body. */
    public CommandPacket(LSScaleCmd scaleCmd, byte[] body) {
        super(ByteBuffer.allocate(2 + body.length).putShort((short) scaleCmd.getValue()).put(body).array());
    }

    public byte[] toBytes() {
        return raw;
    }

    public LSScaleCmd getScaleCmd() {
        return scaleCmd;
    }

    public int getState() {
        return state;
    }

    @Override
    public void parseBody(byte[] content) {
        if (content.length >= 2) {
            scaleCmd = LSScaleCmd.getScaleCmd(ByteBuffer.wrap(content).getShort() & 0xFFFF);
        }
        if (content.length >= 3) {
            state = content[2] & 0xFF;
        }
    }
}
