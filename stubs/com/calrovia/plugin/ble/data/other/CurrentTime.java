// Stand-in for the scale SDK's Bluetooth Date Time record, which no registry serves: year (2 bytes, little-endian),
// month, day, hours, minutes, seconds in local time.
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

    /** Seconds since the epoch. */
    public long getUtc() {
        return utc;
    }
}
