// Stand-in for the scale SDK's BluFi version report, which no registry serves: the version the scale sent.
package com.calrovia.plugin.ble.data.scale;

import com.calrovia.plugin.ble.data.IDeviceData;

public class BFVersion extends IDeviceData {
    private final String version;

    public BFVersion(String version) {
        this.version = version;
    }

    @Override
    public String toString() {
        return "BFVersion{cmd=" + cmd + ", version=" + version + '}';
    }
}
