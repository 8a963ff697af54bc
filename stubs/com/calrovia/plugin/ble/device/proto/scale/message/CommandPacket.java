// Stand-in for the scale SDK's setting response, which no registry serves: the command and body stay as ScaleMsg
// decoded them.
package com.calrovia.plugin.ble.device.proto.scale.message;

public class CommandPacket extends ScaleMsg {
    public CommandPacket(byte[] content) {
        super(content);
    }

    @Override
    public void parseBody(byte[] content) {
    }
}
