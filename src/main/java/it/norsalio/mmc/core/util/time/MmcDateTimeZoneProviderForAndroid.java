package it.norsalio.mmc.core.util.time;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.TimeZone;

import org.joda.time.DateTimeZone;
import org.joda.time.tz.Provider;

/**
 * A DateTimeZone provider based on the zone ids known to java.util.TimeZone.
 */
public class MmcDateTimeZoneProviderForAndroid implements Provider {

    private final Set<String> dtzIds;
    private final HashMap<String, WeakReference<DateTimeZone>> dtzCache;

    public MmcDateTimeZoneProviderForAndroid() {
        // Ids are fetched once; zones added to the platform later are not reported.
        this.dtzIds = Collections.unmodifiableSet(new HashSet<String>(Arrays.asList(TimeZone.getAvailableIDs())));
        this.dtzCache = new HashMap<>();
    }

    @Override
    public DateTimeZone getZone(String id) {
        // The default implementation of UTC is a singleton, return it directly.
        if (id.equals("UTC")) {
            return DateTimeZone.UTC;
        }
        // If we don't have a TimeZone then there is no DateTimeZone.
        if (!dtzIds.contains(id)) {
            return null;
        }
        // The lock covers lookup and insertion so two threads cannot each build a zone for the
        // same id.
        synchronized (dtzCache) {
            WeakReference<DateTimeZone> dateTimeZoneRef = dtzCache.get(id);
            if (dateTimeZoneRef != null) {
                DateTimeZone dateTimeZone = dateTimeZoneRef.get();
                // Weak references let unused zones be collected; a cleared entry is rebuilt and
                // replaced below.
                if (dateTimeZone != null) {
                    return dateTimeZone;
                }
            }
            // Only the java.time implementation is created here, never the legacy one.
            MmcDateTimeZoneImpAndroidJavaTime dateTimeZone = new MmcDateTimeZoneImpAndroidJavaTime(id);
            dtzCache.put(id, new WeakReference<DateTimeZone>(dateTimeZone));
            return dateTimeZone;
        }
    }

    @Override
    public Set<String> getAvailableIDs() {
        return dtzIds;
    }
}
