// Stand-in for the tracker SDK's work state notice (0x1A), which no registry serves: [0x1A, state, ...]; the app
// answers it with [0x01, 0x1A, 1 if accepted, state].
package com.calrovia.plugin.ble.data.tracker;

public class ATWorkStateData extends ATDeviceData {
    private int state;

    public ATWorkStateData(byte[] data) {
        super(data);
    }

    @Override
    public void parse(byte[] data) {
        state = data != null && data.length > 1 ? data[1] & 0xff : 0;
    }

    public byte[] formatRespPacket(boolean accepted) {
        return new byte[]{0x01, 0x1A, (byte) (accepted ? 1 : 0), (byte) state};
    }
}
