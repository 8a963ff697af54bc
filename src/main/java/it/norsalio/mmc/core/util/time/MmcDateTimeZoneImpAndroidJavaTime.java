/*
 * Adapts java.time zone rules to the Joda-Time DateTimeZone contract, so Joda can resolve offsets
 * and daylight-saving transitions from the platform's java.time data. Each query turns the Joda
 * epoch-millisecond instant into an Instant and asks the ZoneRules for the zone id. It then scales
 * the answer back to milliseconds. Equality rests on the zone id alone, and the matching
 * java.util.TimeZone is looked up once and handed back by toTimeZone.
 */
package it.norsalio.mmc.core.util.time;

import java.time.Instant;
import java.time.ZoneId;
import java.time.zone.ZoneOffsetTransition;
import java.util.TimeZone;

import org.joda.time.DateTimeZone;

/**
 * A DateTimeZone backed by the java.time.ZoneId rules.
 */

class MmcDateTimeZoneImpAndroidJavaTime extends DateTimeZone {

    private static final long[] EMPTY_TRANSITIONS = {};

    private final TimeZone timeZone;
    private final ZoneId zoneId;
    private long[] transitions;

    /**
     * Constructor.
     *
     * @param id the id to use
     */
    MmcDateTimeZoneImpAndroidJavaTime(String id) {
        super(id);
        this.timeZone = TimeZone.getTimeZone(id);
        this.zoneId = ZoneId.of(id);
        if (timeZone == null || zoneId == null) {
            throw new IllegalArgumentException("Invalid TimeZone ID:" + id);
        }

    }

    @Override
    public int getOffset(long instant) {
        // ZoneOffset is counted in whole seconds, and multiplying by 1000 gives Joda's millisecond
        // offset: +01:00 is 3600 seconds, which becomes 3600000.
        return zoneId.getRules().getOffset(Instant.ofEpochMilli(instant)).getTotalSeconds() * 1000;
    }

    @Override
    public int getStandardOffset(long instant) {
        return zoneId.getRules().getStandardOffset(Instant.ofEpochMilli(instant)).getTotalSeconds() * 1000;
    }

    @Override
    public boolean isFixed() {
        return zoneId.getRules().isFixedOffset();
    }

    @Override
    public long nextTransition(long instant) {
        ZoneOffsetTransition zot = zoneId.getRules().nextTransition(Instant.ofEpochMilli(instant));
        // When the rules hold no later transition, the input instant is returned unchanged, which
        // is how Joda signals that none exists. Transition times are whole seconds, scaled here to
        // milliseconds.
        return zot != null ? zot.toEpochSecond() * 1000l : instant;
    }

    @Override
    public long previousTransition(long instant) {
        ZoneOffsetTransition zot = zoneId.getRules().previousTransition(Instant.ofEpochMilli(instant));
        return zot != null ? zot.toEpochSecond() * 1000l : instant;
    }

    @Override
    public boolean equals(Object object) {
        if (object instanceof MmcDateTimeZoneImpAndroidJavaTime) {
            MmcDateTimeZoneImpAndroidJavaTime right = (MmcDateTimeZoneImpAndroidJavaTime) object;
            // Only the id is compared, matching how the provider caches zones by id.
            return getID().equals(right.getID());
        }
        return false;
    }

    @Override
    public TimeZone toTimeZone() {
        return timeZone;
    }

    @Override
    public String getNameKey(long instant) {
        return null;
    }

}
