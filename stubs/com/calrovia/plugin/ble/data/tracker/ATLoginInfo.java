// Stand-in for the tracker SDK's login packet, which no registry serves: [0x50, protocol version, data...] as the
// device sends it when it logs in.
package com.calrovia.plugin.ble.data.tracker;

import com.calrovia.plugin.ble.utils.ByteUtils;

import java.util.Arrays;

public class ATLoginInfo extends ATDeviceData {
    private int version;
    private String data;

    public ATLoginInfo(byte[] data) {
        super(data);
    }

    @Override
    public void parse(byte[] bytes) {
        if (bytes != null && bytes.length >= 2) {
            cmd = bytes[0] & 0xff;
            version = bytes[1] & 0xff;
            data = ByteUtils.bytesToHex(Arrays.copyOfRange(bytes, 2, bytes.length));
        }
    }

    @Override
    public String toString() {
        return "ATLoginInfo{cmd=" + cmd + ", version=" + version + ", data=" + data + '}';
    }
}
