// Stand-in for the HC03 SDK's device link, which no registry serves: what the modules send their frames through.
package com.zendatro.whealthService.util;

public interface IBleDev {
    Communicate getCommunicate();

    /** Sends a command frame; the next one waits until the device acknowledges it. */
    void sendCmd(byte[] frame);

    /** The device acknowledged the command with this module type and command byte. */
    void clearCmdToSend(byte type, byte cmd);
}
