// Stand-in for the tracker SDK's ATChargeRecordData, which no registry serves: a charging record, kept as the bytes the tracker sent.
package com.calrovia.plugin.ble.data.tracker;

public class ATChargeRecordData extends ATDeviceData {

    public ATChargeRecordData(byte[] data) {
        super(data);
    }
}
