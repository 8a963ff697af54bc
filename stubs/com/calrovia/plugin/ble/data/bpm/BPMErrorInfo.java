// Stand-in for the scale SDK's blood-pressure error record, which no registry serves: keeps the raw record and
// its error code.
package com.calrovia.plugin.ble.data.bpm;

import com.calrovia.plugin.ble.data.IDeviceData;

public class BPMErrorInfo extends IDeviceData {
    private int errorCode;

    public BPMErrorInfo(byte[] data) {
        srcData = data;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }
}
