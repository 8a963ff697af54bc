// Stand-in for the scale SDK's setting response, which no registry serves: the command and body stay as ScaleMsg
// decoded them.
package com.calrovia.plugin.ble.device.proto.scale.message;

import com.calrovia.plugin.ble.data.scale.LSScaleCmd;

import java.nio.ByteBuffer;

public class CommandPacket extends ScaleMsg {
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

    @Override
    public void parseBody(byte[] content) {
    }
}
