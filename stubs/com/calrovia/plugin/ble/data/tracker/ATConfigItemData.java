// Stand-in for the tracker SDK's ATConfigItemData, which no registry serves: a configuration item the tracker reports, kept as the bytes the tracker sent.
package com.calrovia.plugin.ble.data.tracker;

public class ATConfigItemData extends ATDeviceData {

    public ATConfigItemData(byte[] data) {
        super(data);
    }
}
