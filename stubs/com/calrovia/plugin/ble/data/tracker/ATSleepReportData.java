// Stand-in for the tracker SDK's ATSleepReportData, which no registry serves: a sleep report, kept as the bytes the tracker sent.
package com.calrovia.plugin.ble.data.tracker;

public class ATSleepReportData extends ATDeviceData {

    public ATSleepReportData(byte[] data) {
        super(data);
    }
}
