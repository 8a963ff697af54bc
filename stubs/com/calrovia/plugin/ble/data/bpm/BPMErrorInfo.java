// Stand-in for the scale SDK's blood-pressure error record, which no registry serves: keeps the raw record.
package com.calrovia.plugin.ble.data.bpm;

import com.calrovia.plugin.ble.data.IDeviceData;

public class BPMErrorInfo extends IDeviceData {
    public BPMErrorInfo(byte[] data) {
        srcData = data;
    }
}
