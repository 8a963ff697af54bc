/*
 * Maps each of the two configuration requests to the 16-bit code getCmd reports for it.
 */
package com.calrovia.plugin.ble.data.bpm;

public enum BPMConfigType {
    SyncData(0x4901), //请求设备端存储数据
    StartMeasuring(0x4905);

    private int cmd;

    private BPMConfigType(int cmd) {
        this.cmd = cmd;
    }

    public int getCmd() {
        return cmd;
    }
}
