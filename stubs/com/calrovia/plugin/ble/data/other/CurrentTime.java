// Stand-in for the scale SDK's Bluetooth Date Time record, which no registry serves: year (2 bytes, little-endian),
// month, day, hours, minutes, seconds in local time; the Current Time characteristic adds day of week, fractions and
// adjust reason.
package com.calrovia.plugin.ble.data.other;

import java.util.Calendar;

public class CurrentTime {
    private final long utc;

    public CurrentTime(byte[] data) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set((data[0] & 0xFF) | (data[1] & 0xFF) << 8, (data[2] & 0xFF) - 1, data[3], data[4], data[5], data[6]);
        utc = calendar.getTimeInMillis() / 1000;
    }

    /** The phone's time as a Current Time characteristic value (10 bytes). */
    public static byte[] getCurrentTime() {
        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR);
        int dayOfWeek = (now.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
        return new byte[]{(byte) year, (byte) (year >> 8), (byte) (now.get(Calendar.MONTH) + 1),
                (byte) now.get(Calendar.DAY_OF_MONTH), (byte) now.get(Calendar.HOUR_OF_DAY), (byte) now.get(Calendar.MINUTE),
                (byte) now.get(Calendar.SECOND), (byte) dayOfWeek, 0, 0};
    }

    /** Seconds since the epoch. */
    public long getUtc() {
        return utc;
    }
}
