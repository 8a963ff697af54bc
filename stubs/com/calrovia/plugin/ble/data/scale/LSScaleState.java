// Stand-in for the scale SDK's LSScaleState, which no registry serves: a scale's state report (e.g. that it was
// reset), with the feature bytes it was read from.
package com.calrovia.plugin.ble.data.scale;

import com.calrovia.plugin.ble.data.IDeviceData;

public class LSScaleState extends IDeviceData {
    private boolean reset;

    public LSScaleState(byte[] data) {
        srcData = data;
    }

    public void setReset(boolean reset) {
        this.reset = reset;
    }
}
