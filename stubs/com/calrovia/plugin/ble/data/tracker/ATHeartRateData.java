// Stand-in for the tracker SDK's ATHeartRateData, which no registry serves: a heart rate record, kept as the bytes the tracker sent.
package com.calrovia.plugin.ble.data.tracker;

public class ATHeartRateData extends ATDeviceData {

    public ATHeartRateData(byte[] data) {
        super(data);
    }
}
