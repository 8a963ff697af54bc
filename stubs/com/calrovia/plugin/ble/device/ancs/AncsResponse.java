// Stand-in for the BLE SDK's phone notification reply, which no registry serves: what the tracker indicates on the
// text or image characteristic, [command id, count (the message id), status or action, data...]. A5SyncWorker shows
// the command ids: 0xA0 call control (action 1 answer, 2 mute), 1 call answered, 4 progress, 0xA1 content request.
package com.calrovia.plugin.ble.device.ancs;

import com.calrovia.plugin.ble.utils.ByteUtils;

import java.util.Arrays;

public class AncsResponse {
    private final boolean image;
    private final byte[] data;

    public AncsResponse(byte[] data, boolean image) {
        this.data = data == null ? new byte[0] : data;
        this.image = image;
    }

    private int at(int index) {
        return data.length > index ? data[index] & 0xff : 0;
    }

    public int getCommandId() {
        return at(0);
    }

    public int getCount() {
        return at(1);
    }

    public int getStatus() {
        return at(2);
    }

    public int getAction() {
        return at(2);
    }

    public boolean isSuccess() {
        return data.length >= 3;
    }

    /** Whether the device can't show the image (status 0x02). */
    public boolean getUnsupported() {
        return getStatus() == 0x02;
    }

    public byte[] getPayload() {
        return data.length > 3 ? Arrays.copyOfRange(data, 3, data.length) : new byte[0];
    }

    @Override
    public String toString() {
        return "AncsResponse{image=" + image + ", data=" + ByteUtils.bytesToHex(data) + '}';
    }
}
