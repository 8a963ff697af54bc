// Stand-in for the scale SDK's BluFi frame-control helper, which no registry serves: packs the frame-control bits.
package com.calrovia.plugin.ble.device.proto.blufi;

public final class FrameControl {
    private FrameControl() {
    }

    /** Bit 0 encrypted, bit 1 checksum, bit 2 direction, bit 3 ack required, bit 4 more fragments follow. */
    public static int getValue(boolean encrypted, boolean checksum, int direction, boolean requireAck, boolean frag) {
        return (encrypted ? 1 : 0) | (checksum ? 1 << 1 : 0) | ((direction & 1) << 2) | (requireAck ? 1 << 3 : 0)
                | (frag ? 1 << 4 : 0);
    }
}
