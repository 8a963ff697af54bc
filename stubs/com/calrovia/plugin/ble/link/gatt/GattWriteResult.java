// Stand-in for the BLE SDK's write progress record, which no registry serves: how many packets and bytes of one
// command were written and whether the writes succeeded.
package com.calrovia.plugin.ble.link.gatt;

public class GattWriteResult {
    private final int cmd;
    private final String msgKey;
    private final int totalPacketCount;
    private final int expectedSize;
    private int sentPacketCount;
    private int writtenSize;
    private boolean success = true;

    public GattWriteResult(int cmd, String msgKey, int totalPacketCount, int expectedSize) {
        this.cmd = cmd;
        this.msgKey = msgKey;
        this.totalPacketCount = totalPacketCount;
        this.expectedSize = expectedSize;
    }

    void onPacketWritten(int size, boolean ok) {
        sentPacketCount++;
        writtenSize += ok ? size : 0;
        success &= ok;
    }

    public int getCmd() {
        return cmd;
    }

    public int getCommand() {
        return cmd;
    }

    public String getMsgKey() {
        return msgKey;
    }

    public String getCmdCode() {
        return msgKey;
    }

    public int getSentPacketCount() {
        return sentPacketCount;
    }

    public int getTotalPacketCount() {
        return totalPacketCount;
    }

    /** The number of the packet last written, from 1. */
    public int getIndex() {
        return sentPacketCount;
    }

    public int getCount() {
        return totalPacketCount;
    }

    public int getWrittenSize() {
        return writtenSize;
    }

    public int getExpectedSize() {
        return expectedSize;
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
                + ", bytes=" + writtenSize + "/" + expectedSize + ", success=" + success + '}';
    }
}
