// Stand-in for the meter library's command service, which no registry serves: it builds the command frames
// (0x51, command, data bytes (four unless a command needs more), 0xA3, checksum) and parses the meter's replies
// in the same frame; a stored reading comes in two replies laid out as TD4206 reads a record from the meter's memory.
package com.velveria.pclinklibrary.meter.service;

import com.velveria.pclinklibrary.constant.PCLinkLibraryConstant;
import com.velveria.pclinklibrary.constant.PCLinkLibraryEnum.BloodGlucoseType;
import com.velveria.pclinklibrary.constant.PCLinkLibraryEnum.CmdType;
import com.velveria.pclinklibrary.constant.PCLinkLibraryEnum.GenderType;
import com.velveria.pclinklibrary.constant.PCLinkLibraryEnum.User;
import com.velveria.pclinklibrary.exceptions.MeterCmdWrongException;
import com.velveria.pclinklibrary.meter.record.AbstractRecord;
import com.velveria.pclinklibrary.meter.record.BloodGlucoseRecord;
import com.velveria.pclinklibrary.meter.record.BloodPressureRecord;
import com.velveria.pclinklibrary.meter.record.CHOLRecord;
import com.velveria.pclinklibrary.meter.record.DeviceModelRecord;
import com.velveria.pclinklibrary.meter.record.HBRecord;
import com.velveria.pclinklibrary.meter.record.HCTRecord;
import com.velveria.pclinklibrary.meter.record.KTRecord;
import com.velveria.pclinklibrary.meter.record.LACRecord;
import com.velveria.pclinklibrary.meter.record.MaskOrFirmwareVersionWithDateRecord;
import com.velveria.pclinklibrary.meter.record.NebulizerRecord;
import com.velveria.pclinklibrary.meter.record.PeakflowRecord;
import com.velveria.pclinklibrary.meter.record.PefFev1Interval;
import com.velveria.pclinklibrary.meter.record.PefFev1Standard;
import com.velveria.pclinklibrary.meter.record.SerialNumberRecord;
import com.velveria.pclinklibrary.meter.record.SpO2Record;
import com.velveria.pclinklibrary.meter.record.StorageNumberAndNewestIndexRecord;
import com.velveria.pclinklibrary.meter.record.SystemClockRecord;
import com.velveria.pclinklibrary.meter.record.TGRecord;
import com.velveria.pclinklibrary.meter.record.UARecord;
import com.velveria.pclinklibrary.meter.record.WeightScaleRecord;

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

    private static int[] frame(int cmd, int... data) {
        int[] frame = new int[data.length + 4];
        frame[0] = START;
        frame[1] = cmd;
        for (int i = 0; i < data.length; i++) {
            frame[i + 2] = data[i] & 0xFF;
        }
        frame[frame.length - 2] = STOP;
        frame[frame.length - 1] = checksum(frame);
        return frame;
    }

    private static int checksum(int[] frame) {
        int sum = 0;
        for (int i = 0; i < frame.length - 1; i++) {
            sum += frame[i];
        }
        return sum & 0xFF;
    }

    private static boolean isReply(int[] rx, int cmd) {
        return rx != null && rx.length >= 8 && rx[0] == START && rx[1] == cmd && rx[rx.length - 1] == checksum(rx);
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

    public static int[] createTx52Cmd() {
        return createTx52Cmd(User.CurrentUser);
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

    // The heater's temperature and the total time, each low byte first, in the 0x26 reply.
    public static AbstractRecord parseRx25CmdAndRx26CmdToTemperatureTotalTimRec(int[] rx25, int[] rx26) {
        List<int[]> raw = checkReplies(PCLinkLibraryConstant.CMD_25, rx25, rx26);
        return new NebulizerRecord(raw, rx26[3] << 8 | rx26[2], rx26[5] << 8 | rx26[4],
                toDate(rx25[2], rx25[3], rx25[4], rx25[5]));
    }

    // Systolic, diastolic and pulse, one byte each, in the 0x26 reply.
    public static AbstractRecord parseRx25CmdAndRx26CmdToBloodPressureRecFor3128(User user, int[] rx25, int[] rx26) {
        List<int[]> raw = checkReplies(PCLinkLibraryConstant.CMD_25, rx25, rx26);
        return new BloodPressureRecord(raw, toDate(rx25[2], rx25[3], rx25[4], rx25[5]), user, rx26[2], rx26[3],
                rx26[4]);
    }

    public static AbstractRecord parseRx25CmdAndRx26CmdToSpO2Rec(int[] rx25, int[] rx26) {
        List<int[]> raw = checkReplies(PCLinkLibraryConstant.CMD_25, rx25, rx26);
        return spO2(raw, toDate(rx25[2], rx25[3], rx25[4], rx25[5]), rx26);
    }

    public static int[] createTx49Cmd() {
        return frame(PCLinkLibraryConstant.CMD_49, 0, 0, 0, 0);
    }

    // The reading the oximeter shows now.
    public static SpO2Record parseRx49Cmd(int[] rx) {
        return spO2(checkReplies(PCLinkLibraryConstant.CMD_49, rx), new Date(), rx);
    }

    // SpO2 in percent, then the pulse low byte first.
    private static SpO2Record spO2(List<int[]> raw, Date time, int[] rx) {
        return new SpO2Record(raw, time, rx[2], rx[4] << 8 | rx[3]);
    }

    public static int[] createTx47Cmd(int mode, int value) {
        return frame(PCLinkLibraryConstant.CMD_47, mode, value, 0, 0);
    }

    public static boolean parseRx47Cmds(int[] rx) {
        return isReply(rx, PCLinkLibraryConstant.CMD_47);
    }

    // Writes a weight scale user's profile: index, sex, age, height and weight (low byte first).
    public static int[] createTx72Cmd(int userIndex, GenderType sex, int age, int height, int weight) {
        return frame(PCLinkLibraryConstant.CMD_72, userIndex, sex.getValue(), age, height, weight, weight >> 8);
    }

    public static boolean parseRx72Cmd(int[] rx) {
        return isReply(rx, PCLinkLibraryConstant.CMD_72);
    }

    public static int[] createTx71Cmd(int index) {
        return frame(PCLinkLibraryConstant.CMD_71, index, index >> 8, 0, 0);
    }

    // The packed date, the user index, then the four values of a KNV scale's 0x33 frame (impedance type, sex,
    // age, height) and the eleven of its 0x55 frame, read as GeneralKNVWeightScaleMeter reads them.
    public static AbstractRecord parseRx71CmdToWeightScaleRec(int[] rx) {
        List<int[]> raw = checkReplies(PCLinkLibraryConstant.CMD_71, rx);
        int height = rx[10];
        double weight = (rx[11] << 8 | rx[12]) * 0.1;
        double bmi = height > 0 ? Math.round(weight / Math.pow(height / 100.0, 2) * 10d) / 10d : 0;
        return new WeightScaleRecord(raw, toDate(rx[2], rx[3], rx[4], rx[5]), rx[6],
                rx[8] == 0 ? GenderType.Female : GenderType.Male, height, weight, rx[9], bmi, word(rx, 15),
                word(rx, 13) * 0.1, rx[7], word(rx, 17) * 0.1, word(rx, 19) * 0.1, rx[21] == 0xFF ? 0 : rx[21] * 0.1);
    }

    // A big-endian value; 0xFF 0xFF means none and gives 0.
    private static int word(int[] rx, int i) {
        return rx[i] == 0xFF && rx[i + 1] == 0xFF ? 0 : rx[i] << 8 | rx[i + 1];
    }

    // One of the five reads (0x15 to 0x19) of a peak-flow record, with the number of data points asked for.
    public static int[] createPeakflowReadDataCmd(byte cmd, int recordNum, int dataPoints) {
        return frame(cmd, recordNum, recordNum >> 8, dataPoints, dataPoints >> 8);
    }

    // 0x15: the packed date; 0x16: PEF (low byte first), PEF % and PEF interval; 0x17: FEV1, FEV1 % and FEV1
    // interval; 0x18: FEV6, FEV1/FEV6 % and COPD interval; 0x19 holds nothing the record keeps.
    public static AbstractRecord parsePeakflowReadData(int[] rx15, int[] rx16, int[] rx17, int[] rx18, int[] rx19) {
        List<int[]> raw = checkReplies(PCLinkLibraryConstant.CMD_15, rx15, rx16, rx17, rx18, rx19);
        return new PeakflowRecord(raw, toDate(rx15[2], rx15[3], rx15[4], rx15[5]), rx16[3] << 8 | rx16[2], rx18[4],
                rx17[5], rx17[3] << 8 | rx17[2], rx17[4], rx18[3] << 8 | rx18[2], rx16[4], rx18[5], rx16[5]);
    }

    public static int[] createTx20Cmd() {
        return frame(PCLinkLibraryConstant.CMD_20, 0, 0, 0, 0);
    }

    // FEV1 upper, mid and lower limits; null for a wrong reply.
    public static PefFev1Interval parseCmd20(int[] rx) {
        return isReply(rx, PCLinkLibraryConstant.CMD_20) ? new PefFev1Interval(rx[2], rx[3], rx[4]) : null;
    }

    public static int[] createTx12Cmd() {
        return frame(PCLinkLibraryConstant.CMD_12, 0, 0, 0, 0);
    }

    public static PefFev1Standard parseCmd12(int[] rx) {
        return pefFev1Standard(rx, PCLinkLibraryConstant.CMD_12);
    }

    public static int[] createTx13Cmd() {
        return frame(PCLinkLibraryConstant.CMD_13, 0, 0, 0, 0);
    }

    public static PefFev1Standard parseCmd13(int[] rx) {
        return pefFev1Standard(rx, PCLinkLibraryConstant.CMD_13);
    }

    public static int[] createTx14Cmd(int pefStandard, int fev1Standard) {
        return frame(PCLinkLibraryConstant.CMD_14, pefStandard, pefStandard >> 8, fev1Standard, fev1Standard >> 8);
    }

    public static PefFev1Standard parseCmd14(int[] rx) {
        return pefFev1Standard(rx, PCLinkLibraryConstant.CMD_14);
    }

    // PEF then FEV1 standard, each low byte first; null for a wrong reply.
    private static PefFev1Standard pefFev1Standard(int[] rx, int cmd) {
        return isReply(rx, cmd) ? new PefFev1Standard(rx[3] << 8 | rx[2], rx[5] << 8 | rx[4]) : null;
    }

    // Day in bits 4-0 of b0, month over bits 7-5 of b0 and bit 0 of b1, year from 2000 in bits 7-1 of b1.
    private static Date toDate(int b0, int b1, int b2, int b3) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set((b1 >> 1) + 2000, ((b0 >> 5) + ((b1 & 1) << 3)) - 1, b0 & 0x1F, b3 & 0x1F, b2 & 0x3F);
        return c.getTime();
    }
}
