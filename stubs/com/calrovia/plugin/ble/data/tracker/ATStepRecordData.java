// Stand-in for the tracker SDK's ATStepRecordData, which no registry serves: a step record, kept as the bytes the tracker sent.
package com.calrovia.plugin.ble.data.tracker;

public class ATStepRecordData extends ATDeviceData {

    public ATStepRecordData(byte[] data) {
        super(data);
    }
}
