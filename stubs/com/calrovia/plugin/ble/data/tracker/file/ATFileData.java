// Stand-in for the tracker SDK's base of the file-transfer messages, which no registry serves: command, session and
// response state, parsed from and encoded to the device's bytes.
package com.calrovia.plugin.ble.data.tracker.file;

import com.calrovia.plugin.ble.data.tracker.ATDeviceData;

public abstract class ATFileData extends ATDeviceData {
    protected int sessionId;
    protected ATFileRespState state;

    public ATFileData() {
    }

    public ATFileData(ATFileCmd fileCmd) {
        this.cmd = fileCmd.getValue();
    }

    public ATFileData(byte[] data) {
        parse(data);
    }

    public abstract void parse(byte[] data);

    public abstract byte[] toBytes();

    public ATFileCmd getFileCmd() {
        return ATFileCmd.getFileCmd(cmd);
    }

    public void setFileCmd(ATFileCmd fileCmd) {
        this.cmd = fileCmd.getValue();
    }

    public int getSessionId() {
        return sessionId;
    }

    public void setSessionId(int sessionId) {
        this.sessionId = sessionId;
    }

    public ATFileRespState getState() {
        return state;
    }

    public void setState(ATFileRespState state) {
        this.state = state;
    }

    protected int toUnsignedInt(byte value) {
        return value & 0xFF;
    }

    protected int toUnsignedInt(short value) {
        return value & 0xFFFF;
    }
}
