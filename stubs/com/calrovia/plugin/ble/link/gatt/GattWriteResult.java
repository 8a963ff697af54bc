// Stand-in for the BLE SDK's write progress record, which no registry serves: how many packets of one command were
// written and whether the writes succeeded.
package com.calrovia.plugin.ble.link.gatt;

public class GattWriteResult {
    private final int cmd;
    private final String msgKey;
    private final int totalPacketCount;
    private int sentPacketCount;
    private boolean success = true;

    public GattWriteResult(int cmd, String msgKey, int totalPacketCount) {
        this.cmd = cmd;
        this.msgKey = msgKey;
        this.totalPacketCount = totalPacketCount;
    }

    void onPacketWritten(boolean ok) {
        sentPacketCount++;
        success &= ok;
    }

    public int getCmd() {
        return cmd;
    }

    public String getCmdCode() {
        return msgKey;
    }

    /** The number of the packet last written, from 1. */
    public int getIndex() {
        return sentPacketCount;
    }

    public int getCount() {
        return totalPacketCount;
    }

    public boolean isSuccess() {
        return success;
    }

    public boolean isCompleted() {
        return sentPacketCount >= totalPacketCount;
    }

    @Override
    public String toString() {
        return "GattWriteResult{cmd=" + cmd + ", key=" + msgKey + ", packets=" + sentPacketCount + "/" + totalPacketCount
                + ", success=" + success + '}';
    }
}
