// Stand-in for the BLE SDK's tracker field codec, which no registry serves: the serial number that old products
// carry in their system ID, the message category and time fields of the A5 protocol's packets.
package com.calrovia.plugin.ble.device.proto.A5.parser;

import com.calrovia.plugin.ble.data.LSAppCategory;
import com.calrovia.plugin.ble.utils.ByteUtils;

import java.nio.ByteBuffer;

public final class AppCategoryCodec {

    private AppCategoryCodec() {
    }

    /** The system ID's bytes, most significant first, as upper-case hex. */
    public static String decodeSn(byte[] systemId) {
        if (systemId == null || systemId.length == 0) {
            return null;
        }
        byte[] reversed = new byte[systemId.length];
        for (int i = 0; i < systemId.length; i++) {
            reversed[i] = systemId[systemId.length - 1 - i];
        }
        return ByteUtils.bytesToHex(reversed).toUpperCase();
    }

    /** The device ID of an old product: its serial number without the zero padding. */
    public static String decodeDeviceId(String sn) {
        if (sn == null) {
            return null;
        }
        String id = sn.replaceFirst("^0+(?=.)", "");
        return id;
    }

    /** The device takes the ANCS category ids as they are; a missing category is sent as Unknown. */
    public static LSAppCategory encode(LSAppCategory category) {
        return category == null ? LSAppCategory.Unknown : category;
    }

    /** The current UTC seconds, big-endian as the tracker's records carry them. */
    public static byte[] getUtcBytes() {
        return ByteBuffer.allocate(4).putInt((int) (System.currentTimeMillis() / 1000)).array();
    }
}
