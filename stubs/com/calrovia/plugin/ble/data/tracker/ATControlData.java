// Stand-in for the tracker SDK's ATControlData, which no registry serves: a control command from the tracker, kept as the bytes the tracker sent.
package com.calrovia.plugin.ble.data.tracker;

public class ATControlData extends ATDeviceData {

    public ATControlData(byte[] data) {
        super(data);
    }
}
