/*
 * Filters Android log calls by a global threshold: each method logs only when level is at or below
 * its own constant and the message is non-null. With level WARN (4), d (2) is skipped while w and
 * e print; NOTHING (6) silences every method.
 */
package com.kl.minttisdk.utils;

import android.util.Log;

/**
 * 日志管理类
 *
 */
public class LogUtils {
    public static final int VERBOSE = 1;
    public static final int DEBUG = 2;
    public static final int INFO = 3;
    public static final int WARN = 4;
    public static final int ERROR = 5;
    public static final int NOTHING = 6;
    /**
     * Default VERBOSE lets every call through; the field is public and static, so any caller
     * changes it process-wide.
     */
    public static int level = VERBOSE;

    public static void v(String tag, String msg) {
        if (level <= VERBOSE && null != msg) {
            Log.v(tag, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (level <= DEBUG && null != msg) {
            Log.d(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (level <= INFO && null != msg) {
            Log.i(tag, msg);
        }
    }

    public static void w(String tag, String exception) {
        if (level <= WARN && null != exception) {
            Log.w(tag, exception);
        }
    }

    public static void e(String tag, String exception) {
        if (level <= ERROR && null != exception) {
            Log.e(tag, exception);
        }
    }
}
