// Stand-in for the BLE SDK's tracker field codec, which no registry serves: the serial number that old products
// carry in their system ID, the message category and time fields of the A5 protocol's packets, and the payloads of
// the app's answers. The A5 workers show the command each answer is written under (0x01 for answers and login,
// 0x7B random code, 0xE3 pair confirmation); the fields after the command are this stand-in's own layout.
package com.calrovia.plugin.ble.device.proto.A5.parser;

import com.calrovia.plugin.ble.data.LSAppCategory;
import com.calrovia.plugin.ble.data.tracker.ATExerciseNotify;
import com.calrovia.plugin.ble.data.tracker.ATUserInfo;
import com.calrovia.plugin.ble.data.tracker.setting.ATDeviceMode;
import com.calrovia.plugin.ble.utils.ByteUtils;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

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

    /** An answer to a device command: [0x01, the command answered (hex), status (hex, "01" success)]. */
    public static byte[] buildAck(String status, String command) {
        return new byte[]{0x01, (byte) Integer.parseInt(command, 16), (byte) Integer.parseInt(status, 16)};
    }

    /** The answer to the device's login (0x50); the version goes into the frame around it. */
    public static byte[] encodeLoginResponse(String status, String cmdVersion) {
        return buildAck(status, "50");
    }

    /** The answer to a pairing login: its status is the pair mode's result (3, or 4 and 5 for those modes). */
    public static byte[] encodeAuthResponse(String cmdVersion, int pairResult) {
        return new byte[]{0x01, 0x50, (byte) pairResult};
    }

    /** [0x7B, 1 if the codes matched, the user's code as text]. */
    public static byte[] encodeRandomCheckResult(String random, boolean matched) {
        byte[] code = random == null ? new byte[0] : random.getBytes(StandardCharsets.US_ASCII);
        return ByteBuffer.allocate(2 + code.length).put((byte) 0x7B).put((byte) (matched ? 1 : 0)).put(code).array();
    }

    /** [0xE3, 1 if confirmed, weight in 0.01 kg, height in cm (unsigned, big-endian shorts)]. */
    public static byte[] encodePairConfirmResult(boolean confirmed, float weight, float height) {
        return ByteBuffer.allocate(6).put((byte) 0xE3).put((byte) (confirmed ? 1 : 0))
                .putShort((short) Math.round(weight * 100)).putShort((short) Math.round(height * 100)).array();
    }

    /** The body data a tracker gets when the app knows no user: 60 kg and 1.75 m, as the pairing worker assumes. */
    public static ATUserInfo createDefaultUserInfo() {
        ATUserInfo user = new ATUserInfo();
        user.setWeight(60);
        user.setHeight(1.75f);
        return user;
    }

    /** The answer to the login with the user's body data: [0x01, 0x50, 1, weight, height, age, gender, athlete level]. */
    public static byte[] encodeUserInfo(ATUserInfo user) {
        return ByteBuffer.allocate(10).put(buildAck("01", "50")).putShort((short) Math.round(user.getWeight() * 100))
                .putShort((short) Math.round(user.getHeight() * 100)).put((byte) user.getAge())
                .put((byte) user.getUserGender()).put((byte) (user.isAthlete() ? user.getAthleteActivityLevel() : 0)).array();
    }

    /** The answer to an exercise notice (0xE1): its flag, and the status given (success when none). */
    public static byte[] encodeExerciseStatus(ATExerciseNotify notify, String status) {
        return new byte[]{0x01, (byte) 0xE1, (byte) notify.getFlag(), (byte) Integer.parseInt(status == null ? "01" : status, 16)};
    }

    /** Whether a control setting's mode code puts the tracker in factory mode. */
    public static boolean isFactoryModeCode(String code) {
        return ATDeviceMode.getMode(code) == ATDeviceMode.FactoryMode;
    }
}
