package it.norsalio.mmc.core.engine.local.db;

import androidx.room.TypeConverter;

import it.norsalio.mmc.core.util.time.MmcTimeUtils;

import org.joda.time.DateTime;

/**
 * Converters shared by the database and the JSON serializers.
 */
public class MmcTypeConverters {

    /**
     * Same text as MmcTimeUtils.renderDateTime, so it compares with the stored timestamps.
     */
    @TypeConverter
    public static String toStringFromDateTime(DateTime value) {
        // A null value maps to null instead of being rendered.
        return value == null ? null : MmcTimeUtils.renderDateTime(value);
    }

    /**
     * One character per day, '1' when set, e.g. "1000001".
     */
    public static String toStringFromBooleans(boolean[] values) {
        // Null maps to null in both directions.
        if (values == null) return null;
        StringBuilder sb = new StringBuilder(values.length);
        for (boolean value : values) sb.append(value ? '1' : '0');
        return sb.toString();
    }

    public static boolean[] fromStringToBooleans(String value) {
        if (value == null) return null;
        boolean[] values = new boolean[value.length()];
        // Any character other than '1' reads as false, and there is one entry per character:
        // "1000001" gives seven days with the first and last set.
        for (int i = 0; i < values.length; i++) values[i] = value.charAt(i) == '1';
        return values;
    }
}
