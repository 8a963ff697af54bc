// Stand-in for the BLE SDK's tracker field codec, which no registry serves: the serial number that old products
// carry in their system ID.
package com.calrovia.plugin.ble.device.proto.A5.parser;

import com.calrovia.plugin.ble.utils.ByteUtils;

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
}
