// Stand-in for the BLE SDK's static logger, which no registry serves: writes to the Android log at the given level.
package com.calrovia.plugin.ble.link.log;

import android.util.Log;

public final class BleLog {

    private BleLog() {
    }

    public static void log(Object owner, String msg, int level) {
        Log.println(Math.max(level, Log.VERBOSE), owner.getClass().getSimpleName(), String.valueOf(msg));
    }

    public static void print(Object owner, String msg, int level) {
        log(owner, msg, level);
    }

    /** The Android log keeps nothing buffered here. */
    public static void flush() {
    }
}
