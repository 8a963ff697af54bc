// Stand-in for the scale SDK's message interface, which no registry serves: a message decodes its body after the
// 2-byte command.
package com.calrovia.plugin.ble.device.proto.scale.message;

public interface IScaleMsg {
    void parseBody(byte[] content);

    int getCmd();
}
