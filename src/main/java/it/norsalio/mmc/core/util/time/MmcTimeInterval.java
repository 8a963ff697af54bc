/*
 * Holds a start and end LocalTime of day and tests whether a time falls strictly between them. An
 * end that is not after the start is treated as a range that wraps past midnight. An interval can
 * be built from two times, from a start plus a length in seconds, or by parsing HHmmss strings
 * split on a separator, a comma by default.
 */
package it.norsalio.mmc.core.util.time;

import org.joda.time.LocalTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class MmcTimeInterval {

    public static final MmcTimeInterval ALL_DAY = new MmcTimeInterval(new LocalTime(0, 0, 0, 0),
            new LocalTime(23, 59, 59, 999));
    public static final MmcTimeInterval UNTIL_NOON = new MmcTimeInterval(new LocalTime(0, 0, 0, 0),
            new LocalTime(11, 59, 59, 999));
    public static final MmcTimeInterval TILL_MIDNIGHT = new MmcTimeInterval(new LocalTime(12, 0, 0, 0),
            new LocalTime(23, 59, 59, 999));
    private static final DateTimeFormatter timeFormatter = DateTimeFormat.forPattern("HHmmss");
    public final LocalTime startTime, endTime;

    public MmcTimeInterval(LocalTime startTime, LocalTime endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public MmcTimeInterval(LocalTime startTime, int seconds) {
        // plusSeconds wraps at midnight: 23:00 plus 7200 gives an end of 01:00, which contains
        // then treats as a wrapping range.
        this(startTime, startTime.plusSeconds(seconds));
    }

    public MmcTimeInterval(String timeInterval) {
        this(timeInterval, ",");
    }

    public MmcTimeInterval(String timeInterval, String separator) {
        // String.split takes a regular expression, so separators such as "." or "|" are read as
        // regex syntax. A single time such as "080000" yields a start and end that are both 08:00.
        String[] times = timeInterval.split(separator);
        this.startTime = LocalTime.parse(times[0], timeFormatter);
        if (times.length > 1) {
            this.endTime = LocalTime.parse(times[1], timeFormatter);
        } else {
            this.endTime = this.startTime;
        }
    }

    public boolean contains(LocalTime time) {
        // Wrapping case, where the start is not before the end: 22:00 to 02:00 contains 23:00
        // (after the start) and 01:00 (before the end). Both bounds are excluded in either branch.
        if (!time.equals(startTime) && !startTime.isBefore(endTime)) {
            return (time.isBefore(endTime) || time.isAfter(startTime));
        } else {
            return time.isBefore(endTime) && time.isAfter(startTime);
        }
    }

    @Override
    public String toString() {
        return "TimeInterval{" +
                "startTime: " + MmcTimeUtils.renderTime(startTime) +
                ", endTime: " + MmcTimeUtils.renderTime(endTime) +
                '}';
    }

}
