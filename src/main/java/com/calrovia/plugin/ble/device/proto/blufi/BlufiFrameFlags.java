/*
 * Packs and reads a frame-control byte. buildFlags sets one bit per option, and an instance wraps
 * a received byte so single bits can be tested.
 */
package com.calrovia.plugin.ble.device.proto.blufi;

public class BlufiFrameFlags {

    private final int flags;

    BlufiFrameFlags(int flags) {
        this.flags = flags;
    }

    public static int buildFlags(boolean encrypted, boolean checksum, int dataDirection, boolean ack, boolean require) {
        int flags = 0;

        if (encrypted) {
            flags |= 1;
        }

        if (checksum) {
            flags |= 2;
        }

        if (dataDirection == 1) {
            flags |= 4;
        }

        if (ack) {
            flags |= 8;
        }

        if (require) {
            flags |= 0x10;
        }
        return flags;
    }

    private boolean hasFlag(int value) {
        // Shifts right by the bit index. For example, 0x13 reports encrypted, checksum and isAck
        // as true, because isAck tests bit 4 (0x10).
        return ((flags >> value) & 0x1) == 1;
    }

    boolean isEncrypted() {
        return this.hasFlag(0);
    }

    boolean hasChecksum() {
        return this.hasFlag(1);
    }

    boolean isAck() {
        return this.hasFlag(4);
    }
}
