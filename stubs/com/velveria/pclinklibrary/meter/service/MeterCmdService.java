// Stand-in for the meter library's command service, which no registry serves: it builds the 8-byte command
// frames (0x51, command, four data bytes, 0xA3, checksum) and parses the meter's replies in the same frame;
// a stored reading comes in two replies laid out as TD4206 reads a record from the meter's memory.
package com.velveria.pclinklibrary.meter.service;

import com.velveria.pclinklibrary.constant.PCLinkLibraryConstant;
import com.velveria.pclinklibrary.constant.PCLinkLibraryEnum.BloodGlucoseType;
import com.velveria.pclinklibrary.constant.PCLinkLibraryEnum.CmdType;
import com.velveria.pclinklibrary.constant.PCLinkLibraryEnum.User;
import com.velveria.pclinklibrary.exceptions.MeterCmdWrongException;
import com.velveria.pclinklibrary.meter.record.AbstractRecord;
import com.velveria.pclinklibrary.meter.record.BloodGlucoseRecord;
import com.velveria.pclinklibrary.meter.record.CHOLRecord;
import com.velveria.pclinklibrary.meter.record.DeviceModelRecord;
import com.velveria.pclinklibrary.meter.record.HBRecord;
import com.velveria.pclinklibrary.meter.record.HCTRecord;
import com.velveria.pclinklibrary.meter.record.KTRecord;
import com.velveria.pclinklibrary.meter.record.LACRecord;
import com.velveria.pclinklibrary.meter.record.MaskOrFirmwareVersionWithDateRecord;
import com.velveria.pclinklibrary.meter.record.SerialNumberRecord;
import com.velveria.pclinklibrary.meter.record.StorageNumberAndNewestIndexRecord;
import com.velveria.pclinklibrary.meter.record.SystemClockRecord;
import com.velveria.pclinklibrary.meter.record.TGRecord;
import com.velveria.pclinklibrary.meter.record.UARecord;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MeterCmdService {
    private static final int START = 0x51;
    private static final int STOP = 0xA3;
    private static final int CMD_50 = 0x50;

    private static int[] frame(int cmd, int d0, int d1, int d2, int d3) {
        int[] frame = {START, cmd, d0 & 0xFF, d1 & 0xFF, d2 & 0xFF, d3 & 0xFF, STOP, 0};
        frame[7] = checksum(frame);
        return frame;
    }

    private static int checksum(int[] frame) {
        int sum = 0;
        for (int i = 0; i < 7; i++) {
            sum += frame[i];
        }
        return sum & 0xFF;
    }

    private static boolean isReply(int[] rx, int cmd) {
        return rx != null && rx.length == 8 && rx[0] == START && rx[1] == cmd && rx[7] == checksum(rx);
    }

    private static List<int[]> checkReplies(int cmd, int[]... rxs) {
        for (int[] rx : rxs) {
            if (!isReply(rx, cmd++)) {
                throw new MeterCmdWrongException("Wrong reply to command 0x" + Integer.toHexString(cmd - 1));
            }
        }
        return new ArrayList<>(Arrays.asList(rxs));
    }

    public static int[] createTx46Cmd() {
        return frame(PCLinkLibraryConstant.CMD_46, 0, 0, 0, 0);
    }

    public static boolean parseRx46Cmds(int[] rx) {
        return isReply(rx, PCLinkLibraryConstant.CMD_46);
    }

    public static int[] createTx50Cmd(int specificMeter) {
        return frame(CMD_50, specificMeter, 0, 0, 0);
    }

    public static int[] createTx22Cmd(CmdType type) {
        return frame(PCLinkLibraryConstant.CMD_22, type.ordinal(), 0, 0, 0);
    }

    // Writes the blood pressure settings with every flag, always-on included, cleared.
    public static int[] createBPAlwaysOnCmd() {
        return frame(PCLinkLibraryConstant.CMD_31, 0, 0, 0, 0);
    }

    public static int[] createTx21Cmds() {
        return frame(PCLinkLibraryConstant.CMD_21, 0, 0, 0, 0);
    }

    public static boolean parseRx21Cmds(int[] rx) {
        return isReply(rx, PCLinkLibraryConstant.CMD_21);
    }

    // Writes back the four settings bytes of a 0x21 reply.
    public static int[] createTx31Cmd(int[] settings) {
        return frame(PCLinkLibraryConstant.CMD_31, settings[2], settings[3], settings[4], settings[5]);
    }

    public static boolean parseRx31Cmds(int[] rx) {
        return isReply(rx, PCLinkLibraryConstant.CMD_31);
    }

    public static int[] createTx23Cmd() {
        return frame(PCLinkLibraryConstant.CMD_23, 0, 0, 0, 0);
    }

    public static SystemClockRecord parseRx23Cmd(int[] rx) {
        return new SystemClockRecord(checkReplies(PCLinkLibraryConstant.CMD_23, rx));
    }

    // The date is packed as in the meter's records (see toDate).
    public static int[] createTx33Cmd(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        int month = c.get(Calendar.MONTH) + 1;
        return frame(PCLinkLibraryConstant.CMD_33, (month & 7) << 5 | c.get(Calendar.DAY_OF_MONTH),
                (c.get(Calendar.YEAR) - 2000) << 1 | month >> 3, c.get(Calendar.MINUTE), c.get(Calendar.HOUR_OF_DAY));
    }

    public static boolean parseRx33Cmd(int[] rx) {
        return isReply(rx, PCLinkLibraryConstant.CMD_33);
    }

    public static int[] createTx24Cmd() {
        return frame(PCLinkLibraryConstant.CMD_24, 0, 0, 0, 0);
    }

    public static DeviceModelRecord parseRx24Cmd(int[] rx) {
        return new DeviceModelRecord(checkReplies(PCLinkLibraryConstant.CMD_24, rx), rx[3] << 8 | rx[2]);
    }

    public static int[] createTx27Cmd() {
        return frame(PCLinkLibraryConstant.CMD_27, 0, 0, 0, 0);
    }

    public static int[] createTx28Cmd() {
        return frame(PCLinkLibraryConstant.CMD_28, 0, 0, 0, 0);
    }

    // Eight serial bytes, four in each reply, each written as two decimal digits as TD4206 does.
    public static SerialNumberRecord parseRx27CmdAndRx28Cmd(int[] rx27, int[] rx28) {
        List<int[]> raw = checkReplies(PCLinkLibraryConstant.CMD_27, rx27, rx28);
        StringBuilder serial = new StringBuilder();
        for (int[] rx : raw) {
            for (int i = 2; i < 6; i++) {
                serial.append(String.format(Locale.US, "%02d", rx[i]));
            }
        }
        return new SerialNumberRecord(raw, serial.toString());
    }

    public static int[] createTx29Cmd() {
        return frame(PCLinkLibraryConstant.CMD_29, 0, 0, 0, 0);
    }

    public static MaskOrFirmwareVersionWithDateRecord parseRx29Cmd(int[] rx) {
        return new MaskOrFirmwareVersionWithDateRecord(checkReplies(PCLinkLibraryConstant.CMD_29, rx));
    }

    public static int[] createTx52Cmd(User user) {
        return frame(PCLinkLibraryConstant.CMD_52, 0, 0, 0, user.getValue());
    }

    public static boolean parseRx52Cmd(int[] rx) {
        return isReply(rx, PCLinkLibraryConstant.CMD_52);
    }

    public static int[] createTx2BCmd(User user) {
        return frame(PCLinkLibraryConstant.CMD_2B, 0, 0, 0, user.getValue());
    }

    // Storage number then newest index, each low byte first.
    public static StorageNumberAndNewestIndexRecord parseRx2BCmd(User user, int[] rx) {
        return new StorageNumberAndNewestIndexRecord(checkReplies(PCLinkLibraryConstant.CMD_2B, rx), user,
                rx[3] << 8 | rx[2], rx[5] << 8 | rx[4]);
    }

    // Time of the reading at index (0 is the newest), low byte first.
    public static int[] createTx25Cmd(int index, User user) {
        return frame(PCLinkLibraryConstant.CMD_25, index, index >> 8, 0, user.getValue());
    }

    // Value, code and type of the reading at index.
    public static int[] createTx26Cmd(int index, User user) {
        return frame(PCLinkLibraryConstant.CMD_26, index, index >> 8, 0, user.getValue());
    }

    // The 0x25 data is the packed date and flags and the 0x26 data the value (low byte first), the code and
    // the type byte (meal type, result type, high bits of the code), as in TD4206's records.
    public static AbstractRecord parseRx25CmdAndRx26CmdToBloodGlucoseRec(User user, int[] rx25, int[] rx26) {
        List<int[]> raw = checkReplies(PCLinkLibraryConstant.CMD_25, rx25, rx26);
        Date time = toDate(rx25[2], rx25[3], rx25[4], rx25[5]);
        boolean fNull = (rx25[5] >> 7 & 1) == 1;
        int value = rx26[3] << 8 | rx26[2];
        int type = rx26[5];
        int code = (type & 0x03) << 8 | rx26[4];
        BloodGlucoseType meal = convertToType2(type >> 6);
        BloodGlucoseType type2 = convertToType2((type & 0x3C) >> 2);
        switch (type2) {
            case HEMATOCRIT:
                return new HCTRecord(raw, time, user, fNull, value, code, meal, 0);
            case KETONE:
                return new KTRecord(raw, time, user, fNull, value, code, meal, 0);
            case UA:
                return new UARecord(raw, time, user, fNull, value, code, meal, 0);
            case CHOL:
                return new CHOLRecord(raw, time, user, fNull, value, code, meal, 0);
            case HB:
                return new HBRecord(raw, time, user, fNull, value, code, meal, 0);
            case LACTATE:
                return new LACRecord(raw, time, user, fNull, value, code, meal, 0);
            case TG:
                return new TGRecord(raw, time, user, fNull, value, code, meal, 0);
            default:
                return new BloodGlucoseRecord(raw, time, user, fNull, value, code, meal, type2, 0);
        }
    }

    public static BloodGlucoseType convertToType2(int code) {
        for (BloodGlucoseType type : BloodGlucoseType.values()) {
            if (type.getValue() == code) {
                return type;
            }
        }
        return BloodGlucoseType.UNKNOWN;
    }

    // Day in bits 4-0 of b0, month over bits 7-5 of b0 and bit 0 of b1, year from 2000 in bits 7-1 of b1.
    private static Date toDate(int b0, int b1, int b2, int b3) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set((b1 >> 1) + 2000, ((b0 >> 5) + ((b1 & 1) << 3)) - 1, b0 & 0x1F, b3 & 0x1F, b2 & 0x3F);
        return c.getTime();
    }
}
