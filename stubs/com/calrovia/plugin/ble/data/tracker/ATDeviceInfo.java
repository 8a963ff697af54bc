// Stand-in for the tracker SDK's device info, which no registry serves: the login packet [0x50, version, model (text,
// up to 16 bytes), ...] read for the model the tracker names.
package com.calrovia.plugin.ble.data.tracker;

import com.calrovia.plugin.ble.utils.ByteUtils;

import java.util.Arrays;

public class ATDeviceInfo extends ATDeviceData {
    private String model;

    public ATDeviceInfo(byte[] data) {
        super(data);
    }

    @Override
    public void parse(byte[] data) {
        if (data != null && data.length > 2) {
            byte[] text = Arrays.copyOfRange(data, 2, Math.min(data.length, 18));
            model = ByteUtils.bytesToString(ByteUtils.trimTrailingZeros(text));
        }
    }

    public String getModel() {
        return model;
    }

    @Override
    public String toString() {
        return "ATDeviceInfo{model=" + model + '}';
    }
}
