// Stand-in for the tracker SDK's ATRestingHeartRate, which no registry serves: a resting heart rate record, kept as the bytes the tracker sent.
package com.calrovia.plugin.ble.data.tracker;

public class ATRestingHeartRate extends ATDeviceData {

    public ATRestingHeartRate(byte[] data) {
        super(data);
    }
}
