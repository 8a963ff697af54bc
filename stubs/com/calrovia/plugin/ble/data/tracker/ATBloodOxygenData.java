// Stand-in for the tracker SDK's ATBloodOxygenData, which no registry serves: a blood oxygen record, kept as the bytes the tracker sent.
package com.calrovia.plugin.ble.data.tracker;

public class ATBloodOxygenData extends ATDeviceData {

    public ATBloodOxygenData(byte[] data) {
        super(data);
    }
}
