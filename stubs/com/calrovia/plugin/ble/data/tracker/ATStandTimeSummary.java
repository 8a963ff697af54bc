// Stand-in for the tracker SDK's ATStandTimeSummary, which no registry serves: a summary of standing time, kept as the bytes the tracker sent.
package com.calrovia.plugin.ble.data.tracker;

public class ATStandTimeSummary extends ATDeviceData {

    public ATStandTimeSummary(byte[] data) {
        super(data);
    }
}
