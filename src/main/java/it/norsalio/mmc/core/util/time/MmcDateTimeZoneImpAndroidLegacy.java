/*
 * Implements the Joda-Time DateTimeZone contract over a java.util.TimeZone. Offsets come from the
 * platform TimeZone, and transition instants come from a table copied out of its private
 * mTransitions field by reflection. The table is read once in the constructor. If reflection fails
 * for any reason, the zone falls back to an empty table, which makes isFixed report true and makes
 * both transition searches return the input instant. Transition lookups binary-search that table
 * in seconds and scale the result to milliseconds.
 */
package it.norsalio.mmc.core.util.time;

import it.norsalio.mmc.core.BuildConfig;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.TimeZone;

import org.joda.time.DateTimeZone;

import timber.log.Timber;

/**
 * A DateTimeZone implementation wrapping a java.util.TimeZone.
 */
class MmcDateTimeZoneImpAndroidLegacy extends DateTimeZone {

    private static final long[] EMPTY_TRANSITIONS = {};

    private final TimeZone timeZone;
    /**
     * Transition instants, in seconds, read through reflection from the private
     * transition field of the platform TimeZone when the zone is created.
     */
    private long[] transitions;

    /**
     * Constructor.
     *
     * @param id the id to use
     */
    MmcDateTimeZoneImpAndroidLegacy(String id) {
        super(id);
        this.timeZone = TimeZone.getTimeZone(id);
        if (timeZone == null) {
            throw new IllegalArgumentException("Invalid TimeZone ID:" + id);
        }
        try {
            // Goes through copyFromLongArray, so later changes to the platform's array do not
            // reach this table.
            transitions = getTransitions(timeZone);
            // In debug builds check that the transitions are stored in ascending order
            if (BuildConfig.DEBUG) {
                long b = 0;
                for (long a : transitions) {
                    if (a <= b) {
                        Timber.e("Error in transition table for timezone %s entries are unsorted!", timeZone.getID());
                    }
                    b = a;
                }
            }
        } catch (Exception ex) {
            // Reached on any exception, including a missing field, a blocked access, or a field
            // that is not a long[] (ClassCastException).
            transitions = EMPTY_TRANSITIONS;
            Timber.e("Transition table for timezone %s may be invalid.", id);
            ex.printStackTrace();
        }
    }

    // implementation
    //-----------------------------------------------------------------------
    @Override
    public int getOffset(long instant) {
        return timeZone.getOffset(instant);
    }

    @Override
    public int getStandardOffset(long instant) {
        // The raw offset does not depend on the instant argument.
        return timeZone.getRawOffset();
    }

    @Override
    public boolean isFixed() {
        return transitions.length == 0;
    }

    @Override
    public long nextTransition(long instant) {
        // The instant is divided down to seconds to match the table. With table {100, 200} and
        // instant 150000 ms, the key is 150. It is not found, so binarySearch returns -2 and ~(-2)
        // = 1, giving a next transition of 200000. An exact hit on 100 moves to index 1, so the
        // result is always strictly later than the instant. Past the last entry, the instant
        // itself is returned.
        int index = Arrays.binarySearch(transitions, instant / 1000L);
        index = (index >= 0) ? index + 1 : ~index;

        return index < transitions.length ? transitions[index] * 1000L : instant;
    }

    @Override
    public long previousTransition(long instant) {
        int index = Arrays.binarySearch(transitions, instant / 1000L);
        // Same search stepped one entry back. With table {100, 200}, key 150 gives insertion point
        // 1 and index 0, so the result is 100000. An exact hit on 100 gives index -1 and the
        // instant is returned, so any transition found is strictly earlier.
        index = (index >= 0) ? index - 1 : (~index) - 1;

        return index >= 0 ? transitions[index] * 1000L : instant;
    }

    @Override
    public boolean equals(Object object) {
        if (object instanceof MmcDateTimeZoneImpAndroidLegacy) {
            MmcDateTimeZoneImpAndroidLegacy right = (MmcDateTimeZoneImpAndroidLegacy) object;
            return getID().equals(right.getID());
        }
        return false;
    }

    @Override
    public TimeZone toTimeZone() {
        return timeZone;
    }


    /* Android internal utils */

    private static long[] getTransitions(TimeZone tz) throws IllegalAccessException, NoSuchFieldException {
        // Reads a private field of the runtime's TimeZone subclass. NoSuchFieldException and
        // IllegalAccessException propagate to the constructor's catch.
        Field field = tz.getClass().getDeclaredField("mTransitions");
        field.setAccessible(true);

        return copyFromLongArray((long[]) field.get(tz));
    }

    private static long[] copyFromIntArray(int[] fieldArray) {
        if (fieldArray == null) {
            return EMPTY_TRANSITIONS;
        }
        long[] result = new long[fieldArray.length];
        for (int i = 0; i < fieldArray.length; i++) {
            result[i] = (long) fieldArray[i];
        }
        return result;
    }

    private static long[] copyFromLongArray(long[] fieldArray) {
        if (fieldArray == null) {
            return EMPTY_TRANSITIONS;
        }
        long[] result = new long[fieldArray.length];
        System.arraycopy(fieldArray, 0, result, 0, fieldArray.length);
        return result;
    }

    @Override
    public String getNameKey(long instant) {
        return null;
    }

}
