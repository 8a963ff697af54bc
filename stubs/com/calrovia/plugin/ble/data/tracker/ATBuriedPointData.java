// Stand-in for the tracker SDK's ATBuriedPointData, which no registry serves: the tracker's usage events, kept as the bytes the tracker sent.
package com.calrovia.plugin.ble.data.tracker;

public class ATBuriedPointData extends ATDeviceData {

    public ATBuriedPointData(byte[] data) {
        super(data);
    }
}
