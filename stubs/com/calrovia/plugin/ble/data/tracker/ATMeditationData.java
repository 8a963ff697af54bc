// Stand-in for the tracker SDK's ATMeditationData, which no registry serves: a meditation record, kept as the bytes the tracker sent.
package com.calrovia.plugin.ble.data.tracker;

public class ATMeditationData extends ATDeviceData {

    public ATMeditationData(byte[] data) {
        super(data);
    }
}
