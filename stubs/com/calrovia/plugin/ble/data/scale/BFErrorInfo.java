// Stand-in for the scale SDK's BluFi error report, which no registry serves: the error code the scale sent.
package com.calrovia.plugin.ble.data.scale;

import com.calrovia.plugin.ble.data.IDeviceData;

public class BFErrorInfo extends IDeviceData {
    private final int errorCode;

    public BFErrorInfo(int errorCode) {
        this.errorCode = errorCode;
    }

    @Override
    public String toString() {
        return "BFErrorInfo{cmd=" + cmd + ", errorCode=" + errorCode + '}';
    }
}
