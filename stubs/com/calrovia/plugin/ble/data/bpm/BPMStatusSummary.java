// Stand-in for the scale SDK's blood-pressure status record, which no registry serves: keeps the raw record.
package com.calrovia.plugin.ble.data.bpm;

import com.calrovia.plugin.ble.data.IDeviceData;

public class BPMStatusSummary extends IDeviceData {
    public BPMStatusSummary(byte[] data) {
        srcData = data;
    }
}
