// Stand-in for the HC03 SDK's logger, which no registry serves.
package com.zendatro.utils;

import android.util.Log;

public final class BleDevLog {
    private BleDevLog() {
    }

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
