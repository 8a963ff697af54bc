// Stand-in for the BLE SDK's reconnect delays, which no registry serves: the delay doubles from one second up to
// a minute, and reconnecting is blocked once the longest delay has been used ten times.
package com.calrovia.plugin.ble.link.gatt;

public class ReconnectBackoff {
    private static final long FIRST_DELAY = 1000;
    private static final long MAX_DELAY = 60 * 1000;
    private static final int MAX_LONG_WAITS = 10;

    private long delay = FIRST_DELAY / 2;
    private int longWaits;

    public synchronized long nextDelay() {
        delay = Math.min(delay * 2, MAX_DELAY);
        if (delay == MAX_DELAY) {
            longWaits++;
        }
        return delay;
    }

    public synchronized boolean isBlocked() {
        return longWaits >= MAX_LONG_WAITS;
    }
}
