/*
 * Collects static helpers that convert between epoch milliseconds, Joda date-time types and
 * compact text forms, plus a few calendar checks. Machine-readable text uses three fixed UTC
 * formatters: yyyyMMdd'T'HHmmss'Z' for timestamps, yyyyMMdd for dates and HHmmss for times.
 * Parsing and rendering the same form therefore round-trip, while the overloads that take a
 * pattern build a new UTC formatter on each call. Display conversions instead shift to the
 * device's default zone and take their patterns from string resources.
 */
package it.norsalio.mmc.core.util.time;

import android.content.Context;

import it.norsalio.mmc.core.R;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;
import org.joda.time.LocalTime;
import org.joda.time.ReadableInstant;
import org.joda.time.ReadablePartial;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class MmcTimeUtils {

    /**
     * Joda formatters are immutable and thread-safe, so sharing them as statics needs no locking.
     */
    private static final DateTimeFormatter tsFormatter = DateTimeFormat.forPattern("yyyyMMdd'T'HHmmss'Z'").withZoneUTC();
    private static final DateTimeFormatter dateFormatter = DateTimeFormat.forPattern("yyyyMMdd").withZoneUTC();
    private static final DateTimeFormatter timeFormatter = DateTimeFormat.forPattern("HHmmss").withZoneUTC();

    public static String render(long utcTimestamp) {
        return tsFormatter.print(new DateTime(utcTimestamp, DateTimeZone.UTC));
    }

    public static String renderDateTime(DateTime utcDateTime) {
        return tsFormatter.print(utcDateTime);
    }

    public static long parse(String utcTimestamp) {
        // The trailing Z is a quoted literal rather than a parsed offset; the text is read as UTC
        // only because the formatter is fixed to UTC.
        return DateTime.parse(utcTimestamp, tsFormatter).getMillis();
    }

    public static long now() {
        return DateTime.now(DateTimeZone.UTC).getMillis();
    }

    public static String renderDateFromDateTime(DateTime utcDate) {
        return dateFormatter.print(utcDate);
    }

    public static String renderTimeFromDateTime(DateTime utcTime) {
        return timeFormatter.print(utcTime);
    }

    public static DateTime parseDateAsDateTime(String utcDate) {
        return DateTime.parse(utcDate, dateFormatter);
    }

    public static DateTime parseDateTime(String utcDateTime) {
        return DateTime.parse(utcDateTime, tsFormatter);
    }

    public static LocalDate parseDate(String utcDate) {
        return LocalDate.parse(utcDate, dateFormatter);
    }

    public static String render(String format, ReadablePartial partial) {
        return DateTimeFormat.forPattern(format).withZoneUTC().print(partial);
    }

    public static String render(String format, ReadableInstant instant) {
        return DateTimeFormat.forPattern(format).withZoneUTC().print(instant);
    }

    public static String renderTime(LocalTime time) {
        return timeFormatter.print(time);
    }

    public static String renderDate(String format, LocalDate date) {
        return DateTimeFormat.forPattern(format).withZoneUTC().print(date);
    }

    public static String renderDate(LocalDate date) {
        return dateFormatter.print(date);
    }

    public static LocalTime parseTime(String utcTime) {
        return LocalTime.parse(utcTime, timeFormatter);
    }

    public static boolean nowElapsed(long utcTimestamp, long offsetMs) {
        // True once offsetMs has passed since the timestamp. With timestamp 1000 and offset 500,
        // it is true from 1500 ms onward, including exactly 1500.
        return (utcTimestamp + offsetMs) <= DateTime.now(DateTimeZone.UTC).getMillis();
    }

    public static String renderDateTimeToLocalDate(DateTime utcTimestamp, Context context) {
        // The instant is moved to the default zone before the date is taken, so near midnight the
        // local date can differ from the UTC date.
        return utcTimestamp.withZone(DateTimeZone.getDefault()).toLocalDate().toString(context.getString(R.string.mmc_date_format));
    }

    public static String renderDateTimeToLocalTime(DateTime utcTimestamp, Context context) {
        return utcTimestamp.withZone(DateTimeZone.getDefault()).toLocalTime().toString(context.getString(R.string.mmc_time_format));
    }

    public static LocalDateTime toLocal(DateTime utcTimestamp) {
        return new LocalDateTime(utcTimestamp, DateTimeZone.getDefault());
    }

    public static LocalDate toLocalDate(DateTime utcTimestamp) {
        return toLocal(utcTimestamp).toLocalDate();
    }

    public static LocalDate nowAsLocalDate() {
        return LocalDate.now(DateTimeZone.getDefault());
    }

    public static DateTime nowAsDateTime() {
        return nowAsDateTime(false);
    }

    public static DateTime nowAsDateTime(boolean roundSecond) {
        DateTime now = DateTime.now(DateTimeZone.UTC);
        // Subtracting the millisecond field truncates downward: 12:00:05.734 becomes 12:00:05.000.
        return roundSecond ? now.minus(now.millisOfSecond().get()) : now;
    }

    public static LocalTime toLocalTime(DateTime utcTimestamp) {
        return toLocal(utcTimestamp).toLocalTime();
    }

    public static DateTime parse(long utcTimestamp) {
        return new DateTime(utcTimestamp, DateTimeZone.UTC);
    }

    public static boolean isLeapYear(int year) {
        // Gregorian rule: a year is a leap year when divisible by 4 but not by 100, or when
        // divisible by 400. A century year is therefore a leap year only when divisible by 400.
        return ((year % 4 == 0) && (year % 100 != 0)) || (year % 400 == 0);
    }

    /**
     * month is 1-based, from 1 for January to 12 for December. Any value other than 2 that is not
     * in the 30-day list, including values outside 1..12, returns 31.
     */
    public static int dayMaxValue(int year, int month) {
        boolean thirtyDayMonth = ((month == 4) || (month == 6) || (month == 9) || (month == 11));

        //the month is not February
        if (month != 2) return thirtyDayMonth ? 30 : 31;
            //leap year
        else if (isLeapYear(year)) return 29;
            //just a common year
        else return 28;
    }

}
