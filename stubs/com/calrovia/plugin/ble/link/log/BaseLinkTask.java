// Stand-in for the BLE SDK's logging base of its link and device classes, which no registry serves: builds the log
// lines and writes them to the Android log under the class's name.
package com.calrovia.plugin.ble.link.log;

import android.util.Log;

public class BaseLinkTask {

    public void printLogMessage(String message) {
        if (message != null) {
            Log.d(getClass().getSimpleName(), message);
        }
    }

    /** One log line: [mac] category(characteristic) message. */
    public String getGeneralLogInfo(String mac, String msg, LogType type, String characteristic, boolean show) {
        StringBuilder line = new StringBuilder();
        if (mac != null) {
            line.append('[').append(mac).append("] ");
        }
        line.append(type);
        if (characteristic != null) {
            line.append('(').append(characteristic).append(')');
        }
        return line.append(' ').append(msg).toString();
    }

    public String getSupperLogInfo(String mac, String msg, LogType type, String characteristic, boolean show) {
        return getGeneralLogInfo(mac, msg, type, characteristic, show);
    }

    public String getAdvancedLogInfo(String mac, String msg, LogType type, String characteristic, boolean show) {
        return getGeneralLogInfo(mac, msg, type, characteristic, show);
    }

    public String getPrintLogInfo(String msg, int level) {
        return "(" + level + ") " + msg;
    }
}
