// Stand-in for the BLE SDK's connection duration classes, which no registry serves.
package com.calrovia.plugin.ble.data.other;

public enum TimePeriod {
    UNKNOWN, SECONDS, MINUTES, HOURS, DAYS;

    public static TimePeriod of(long millis) {
        if (millis < 0) {
            return UNKNOWN;
        }
        return millis < 60_000 ? SECONDS : millis < 3_600_000 ? MINUTES : millis < 86_400_000 ? HOURS : DAYS;
    }
}
