// Stand-in for the tracker SDK's ATControlData, which no registry serves: a control command from the tracker, kept as the bytes the tracker sent, or
// the call control the tracker asked for.
package com.calrovia.plugin.ble.data.tracker;

public class ATControlData extends ATDeviceData {

    private ATControlCmd controlCmd;

    public ATControlData(byte[] data) {
        super(data);
    }

    public void setControlCmd(ATControlCmd controlCmd) {
        this.controlCmd = controlCmd;
    }

    @Override
    public String toString() {
        return "ATControlData{" + controlCmd + '}';
    }
}
