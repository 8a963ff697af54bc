/*
 * Decodes a 2048-byte meter memory image that is passed in, rather than talking to a meter, since
 * no connection is given to the parent. The constructor reads the header settings, clock, serial
 * number and record counters into fields. Stored readings are 8-byte slots in a ring area from
 * offset 0x40. getRecord finds a slot and decodes it into a positional list, and
 * getStorageDataRecord turns that list into a typed record. Both read the shared rdata array and
 * the record_total and record_newest_idx counters.
 */
package com.velveria.pclinklibrary.meter;

import com.velveria.pclinklibrary.constant.PCLinkLibraryEnum;
import com.velveria.pclinklibrary.meter.record.AbstractRecord;
import com.velveria.pclinklibrary.meter.record.BloodGlucoseRecord;
import com.velveria.pclinklibrary.meter.record.CHOLRecord;
import com.velveria.pclinklibrary.meter.record.HBRecord;
import com.velveria.pclinklibrary.meter.record.HCTRecord;
import com.velveria.pclinklibrary.meter.record.KTRecord;
import com.velveria.pclinklibrary.meter.record.LACRecord;
import com.velveria.pclinklibrary.meter.record.StorageNumberAndNewestIndexRecord;
import com.velveria.pclinklibrary.meter.record.UARecord;
import com.velveria.pclinklibrary.meter.service.MeterCmdService;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class TD4206 extends GeneralBgmMeter {

    // byte offsets into the 2048-byte memory image read from the meter
    private final int IDX_DIRECTION = 0x002;
    /**
     * Kept as given so that getRecord and getStorageNumberAndNewestIndex can read slots and raw
     * counter bytes after construction; stays null, and rlen stays zero, when the length check
     * fails.
     */
    private int rdata[];
    private int rlen;

    private final int IDX_CLOCK_STATE = 0x004;
    // year (offset from 2000), followed by month, day, hour and minute
    private final int IDX_CLOCK_YEAR = 0x005;

    // 2 bytes, low byte first
    private final int IDX_SYS_FLAG = 0x00A;

    private final int IDX_VOLUME = 0x00C;
    private final int IDX_LANGUAGE= 0x00D;

    // 2 bytes, low byte first
    private final int IDX_FLAG_ALARM = 0x00E;

    // 4 alarms, 2 bytes each: hour, minute
    private final int IDX_1ST_ALARM_HOUR = 0x010;

    // 6 range bytes
    private final int IDX_IND_AC_LOW = 0x018;

    // 2 bytes, low byte first
    private final int IDX_CHKSUM = 0x02E;

    // 8 bytes, each written as two decimal digits
    private final int IDX_SERIAL_NO_1 = 0x030;

    // 2-byte values, low byte first
    private final int IDX_CUSTOMER_NO = 0x038;
    private final int IDX_MODEL_NO = 0x03A;
    private final int IDX_RECORD_NEWEST_IDX = 0x03C;
    private final int IDX_RECORD_TOTAL = 0x03E;

    // stored records, 8 bytes each
    private final int IDX_MEMORY_START = 0x040;

    private int direction;
    private int clock_state;
    private long clock_millis;
    private int sys_flag;
    private int volume;
    private int language;
    private int flag_alarm;
    /**
     * Parallel lists: index i in both holds the hour and minute of alarm i, filled from
     * consecutive byte pairs.
     */
    private List<Integer> alarm_hours, alarm_mins;
    private List<Integer> ind_ranges;
    private int chksum;
    private String serial_no;
    private int custom_no;
    private int model_no;
    private int record_newest_idx; //index of the most recent record
    private int record_total;

    public TD4206(int rdata[], int rlen) {
        super(null, PCLinkLibraryEnum.MeterUsers.SingleUserTypeOne);

        // Parsing happens only for an image of exactly 0x800 bytes; any other length leaves every
        // field at its Java default.
        if (rlen == 0x800) {
            this.rdata = rdata;
            this.rlen = rlen;

            this.direction = rdata[IDX_DIRECTION];

            this.clock_state = rdata[IDX_CLOCK_STATE];

            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.YEAR, 2000 + rdata[IDX_CLOCK_YEAR]);
            // Stored months are 1-12, while Calendar months start at 0.
            cal.set(Calendar.MONTH, rdata[IDX_CLOCK_YEAR + 1] - 1);
            cal.set(Calendar.DAY_OF_MONTH, rdata[IDX_CLOCK_YEAR + 2]);
            cal.set(Calendar.HOUR_OF_DAY, rdata[IDX_CLOCK_YEAR + 3]);
            cal.set(Calendar.MINUTE, rdata[IDX_CLOCK_YEAR + 4]);
            // The meter stores no seconds, so the clock has minute resolution.
            cal.set(Calendar.SECOND, 0);
            this.clock_millis = cal.getTimeInMillis();

            // Two-byte values are little-endian: 0x34 at offset 0x0A and 0x12 at 0x0B give 0x1234.
            this.sys_flag = (rdata[IDX_SYS_FLAG + 1] << 8) + rdata[IDX_SYS_FLAG];

            this.volume = rdata[IDX_VOLUME];

            this.language = rdata[IDX_LANGUAGE];

            this.flag_alarm = ((rdata[IDX_FLAG_ALARM + 1] << 8) + rdata[IDX_FLAG_ALARM]);

            this.alarm_hours = new ArrayList<>();
            this.alarm_mins = new ArrayList<>();
            for (int i = 0; i < 4; i++) { //4 alarm settings
                this.alarm_hours.add(rdata[IDX_1ST_ALARM_HOUR + (2 * i)]);
                this.alarm_mins.add(rdata[IDX_1ST_ALARM_HOUR + (2 * i) + 1]);
            }

            this.ind_ranges = new ArrayList<>();
            for (int i = 0; i < 6; i++) {
                this.ind_ranges.add(rdata[IDX_IND_AC_LOW + i]);
            }

            this.chksum = (rdata[IDX_CHKSUM + 1] << 8) + rdata[IDX_CHKSUM];

            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 8; i++) {
                // Each byte becomes decimal text padded to two digits, so 7 gives "07"; eight
                // bytes under 100 make a 16-character serial.
                sb.append(String.format(Locale.US, "%02d", (int) rdata[IDX_SERIAL_NO_1 + i]));
            }
            this.serial_no = sb.toString();

            this.custom_no = (rdata[IDX_CUSTOMER_NO + 1] << 8) + rdata[IDX_CUSTOMER_NO];

            this.model_no = (rdata[IDX_MODEL_NO + 1] << 8) + rdata[IDX_MODEL_NO];

            this.record_newest_idx = (rdata[IDX_RECORD_NEWEST_IDX + 1] << 8) + rdata[IDX_RECORD_NEWEST_IDX];

            this.record_total = (rdata[IDX_RECORD_TOTAL + 1] << 8) + rdata[IDX_RECORD_TOTAL];
        }
    }

    /**
     * Adds up header bytes 0 to 45, which is everything before IDX_CHKSUM, and writes the sum into
     * that checksum pair at 46 and 47.
     */
    private void fillChecksum() {
        int sum = 0;
        for (int i = 0; i < 46; i++) {
            sum += rdata[i];
        }
        rdata[46] = (byte) (sum & 0x00ff);
        rdata[47] = (byte) (sum & 0xff00);
    }

    /**
     * Returns a list of eight values in a fixed order, or an empty list when recordIndex exceeds
     * record_total. Returns null when no non-0xFF byte is found within 16 bytes of the slot start,
     * or when the probe runs past 0x800.
     */
    private List<Object> getRecord(int recordIndex) {

        // Probing stops at the first byte that is not 0xFF, since 0xFF marks unwritten memory;
        // only then is the slot decoded.
        for (int testIndex = 0; testIndex < 16; testIndex++) {
            int fetch = (IDX_MEMORY_START + ((record_total - recordIndex) * 8) + testIndex);

            if (fetch >= 0x800) {
                break;
            }

            int rdata_boolean = rdata[fetch];
            int rdata_boolean2 = 0xFF;

            if (rdata_boolean == rdata_boolean2) {
                continue;
            } else {
                List<Object> recordContent = new ArrayList<>();
                int[] bytes04 = new int[4];
                int[] bytes59 = new int[4];
                List<Object> cmd = new ArrayList<>();

                if (recordIndex <= record_total) {//data exist

                    // When record_total equals record_newest_idx, the ring has not wrapped, and
                    // slot = record_total - recordIndex. When record_total is below
                    // record_newest_idx, neither branch copies, and both arrays stay zero.
                    if (record_total == record_newest_idx) {

                        System.arraycopy(rdata, IDX_MEMORY_START + ((record_total - recordIndex) * 8), bytes04, 0, 4);
                        System.arraycopy(rdata, IDX_MEMORY_START + ((record_total - recordIndex) * 8) + 4, bytes59, 0, 4);


                    } else if (record_total > record_newest_idx) {

                        if (record_newest_idx - recordIndex >= 0) {

                            System.arraycopy(rdata, IDX_MEMORY_START + ((record_newest_idx - recordIndex) * 8), bytes04, 0, 4);
                            System.arraycopy(rdata, IDX_MEMORY_START + ((record_newest_idx - recordIndex) * 8) + 4, bytes59, 0, 4);
                        } else {
                            // Wraps around the ring of record_total + 1 slots. With total 9,
                            // newest 3 and recordIndex 5, the slot is 9 + 1 + (3 - 5) = 8.
                            System.arraycopy(rdata, IDX_MEMORY_START + ((record_total + 1 + (record_newest_idx - recordIndex)) * 8), bytes04, 0, 4);
                            System.arraycopy(rdata, IDX_MEMORY_START + ((record_total + 1 + (record_newest_idx - recordIndex)) * 8) + 4, bytes59, 0, 4);
                        }
                    }


                    cmd.add(bytes04);  //record data
                    cmd.add(bytes59);  //record data

                    Calendar c = convertToDate(bytes04);

                    // The high byte of the time field also carries two flags: bit 6 sets f_ap and
                    // bit 7 sets f_null. Its low 5 bits are the hour.
                    int flag = bytes04[3];  //record flags
                    boolean f_ap = (flag >> 6 & 1) == 1;
                    boolean f_null = (flag >> 7 & 1) == 1;
                    // The value is little-endian in bytes 0 and 1. Byte 3 packs meal type in bits
                    // 6-7, record type in bits 2-5 and the top two code bits in bits 0-1. For
                    // example, 0x45 gives meal 1, record type 1 and code 256 + byte 2.
                    int bgl = (bytes59[1] << 8) + bytes59[0];
                    int type = bytes59[3];
                    int code = ((type & 0x03) << 8) + bytes59[2];
                    int type_meal = type >> 6;
                    int type_record = (type & 0x3c) >> 2;

                    // getStorageDataRecord reads these by position 0 to 7, so the order must match
                    // there.
                    recordContent.add(cmd);
                    recordContent.add(c);
                    recordContent.add(f_ap);
                    recordContent.add(f_null);
                    recordContent.add(bgl);
                    recordContent.add(code);
                    recordContent.add(type_meal);
                    recordContent.add(type_record);

                }
                return recordContent;
            }
        }
        return null;
    }

    /**
     * Day is the low 5 bits of byte 0. Month takes its low 3 bits from the top of byte 0 and its
     * fourth bit from bit 0 of byte 1. The year offset is byte 1 shifted right once. For example,
     * byte 0 = 0x6F gives day 15 and month 3 when bit 0 of byte 1 is clear.
     */
    private Calendar convertToDate(int[] bytes04) {

        int date = bytes04[0];
        int date2 = bytes04[1];
        int min = bytes04[2] & 0x3f;
        int hour = bytes04[3] & 0x1f;

        Calendar c = Calendar.getInstance();
        c.set(Calendar.YEAR, (date2 >> 1) + 2000);
        c.set(Calendar.MONTH, ((date >> 5) + ((date2 & 1) << 3)) - 1);  // month for calendar object is 0 based
        c.set(Calendar.DAY_OF_MONTH, date & 0x1f);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, min);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    public long getClockMillis() {
        return clock_millis;
    }

    public String getSN() {
        return serial_no;
    }

    public int getCustomNo() {
        return custom_no;
    }

    public int getModelNo() {
        return model_no;
    }

    public int getNewestidx() {
        return record_newest_idx;
    }

    public int getRecordTotal() {
        return record_total;
    }

    /**
     * Returns null when getRecord found nothing; otherwise it unpacks the positional list and
     * builds the record class matching the decoded result type.
     */
    @Override
    public AbstractRecord getStorageDataRecord(int dataIdx) {
        List<Object> s = getRecord(dataIdx);
        if (s == null) {
            return null;
        }

        PCLinkLibraryEnum.User user = PCLinkLibraryEnum.User.CurrentUser;
        List<int[]> dataIDE = (List<int[]>) s.get(0);
        Calendar cal = (Calendar) s.get(1);
        boolean fAP = Boolean.valueOf(s.get(2).toString());
        boolean fNull = Boolean.valueOf(s.get(3).toString());
        int bgl = Integer.valueOf(s.get(4).toString());
        int code = Integer.valueOf(s.get(5).toString());
        int mealType = Integer.valueOf(s.get(6).toString());
        int resultType = Integer.valueOf(s.get(7).toString());
        PCLinkLibraryEnum.BloodGlucoseType type = PCLinkLibraryEnum.BloodGlucoseType.General;

        // Meal bits 1, 2 and 3 map to AC, PC and QC; 0 falls to General.
        switch (mealType) {
            case 1:
                type = PCLinkLibraryEnum.BloodGlucoseType.AC;
                break;
            case 2:
                type = PCLinkLibraryEnum.BloodGlucoseType.PC;
                break;
            case 3:
                type = PCLinkLibraryEnum.BloodGlucoseType.QC;
                break;
            default:
                type = PCLinkLibraryEnum.BloodGlucoseType.General;
        }
        // Result types not matched below become a BloodGlucoseRecord that keeps t2 as its type.
        PCLinkLibraryEnum.BloodGlucoseType t2 = MeterCmdService.convertToType2(resultType);
        switch (t2) {
            case HEMATOCRIT:
                return new HCTRecord(dataIDE, cal.getTime(), user, fNull, bgl, code, type, 0);
            case KETONE:
                return new KTRecord(dataIDE, cal.getTime(), user, fNull, bgl, code, type, 0);
            case UA:
                return new UARecord(dataIDE, cal.getTime(), user, fNull, bgl, code, type, 0);
            case CHOL:
                return new CHOLRecord(dataIDE, cal.getTime(), user, fNull, bgl, code, type, 0);
            case HB:
                return new HBRecord(dataIDE, cal.getTime(), user, fNull, bgl, code, type, 0);
            case LACTATE:
                return new LACRecord(dataIDE, cal.getTime(), user, fNull, bgl, code, type, 0);
            default:
                return new BloodGlucoseRecord(dataIDE, cal.getTime(), user, fNull, bgl, code, type, t2, 0);
        }
    }

    public StorageNumberAndNewestIndexRecord getStorageNumberAndNewestIndex() {
        PCLinkLibraryEnum.User user = PCLinkLibraryEnum.User.CurrentUser;
        int storageNumber = record_total;
        int newestIndex = record_newest_idx;

        // A total of 65535 (all bits set) is reported as an empty memory. Otherwise both counters
        // are zero-based and are reported plus one, so a total of 9 means 10 stored records.
        if (record_total == 65535) {
            storageNumber = 0;
            newestIndex = 0;
        } else {

            storageNumber = record_total + 1;
            newestIndex = record_newest_idx + 1;
        }
        List<int[]> dataIDE = new ArrayList<>();
        int[] bytes03 = new int[4];

        // Raw bytes go out in the order total low, total high, newest low, newest high.
        bytes03[0] = rdata[IDX_RECORD_TOTAL];
        bytes03[1] = rdata[IDX_RECORD_TOTAL + 1];
        bytes03[2] = rdata[IDX_RECORD_NEWEST_IDX];
        bytes03[3] = rdata[IDX_RECORD_NEWEST_IDX + 1];

        dataIDE.add(bytes03);

        return new StorageNumberAndNewestIndexRecord(dataIDE, user, storageNumber, newestIndex);
    }
}
