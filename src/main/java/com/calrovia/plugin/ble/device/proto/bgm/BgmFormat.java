/*
 * Turns frame payload bytes into display values: text fields through a UTF-8 decode, and the unit
 * flag into one of two unit labels.
 */
package com.calrovia.plugin.ble.device.proto.bgm;

import com.calrovia.plugin.ble.utils.ByteUtils;

public class BgmFormat {
    public final static String UNIT_MG = "mg/dL";
    public final static String UNIT_MMOL = "mmol/L";


    /**
     * Null or empty input gives null, not an empty string.
     */
    public static String decodeText(byte[] content) {
        if (content == null || content.length == 0) {
            return null;
        }

        String text = ByteUtils.bytesToUtf8Safe(content);

        return text;
    }

    /**
     * Defaults to mg/dL for a missing or empty payload. Only a first byte of 0x22, compared
     * unsigned, selects mmol/L.
     */
    public static String parseUnit(byte[] bytes) {

        String unit = UNIT_MG;
        if (bytes == null || bytes.length == 0) {
            return unit;
        }

        int flag = ByteUtils.toUnsigned(bytes[0]);
        if (flag == 0x22) {
            unit = UNIT_MMOL;
        }
        return unit;
    }
}
