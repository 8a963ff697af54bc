// Stand-in for the BLE SDK's per-device log recorder, which no registry serves: records the lines of the devices
// being synced (and those of no device) to the Android log.
package com.calrovia.plugin.ble.link.log;

import android.util.Log;

import java.util.Collection;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public final class LogRecorder {
    private static final LogRecorder instance = new LogRecorder();
    private final Set<String> devices = new CopyOnWriteArraySet<>();

    public static LogRecorder getInstance() {
        return instance;
    }

    public void init() {
        Log.i("LogRecorder", "recording " + devices);
    }

    public void addDevices(Collection<String> keys) {
        devices.addAll(keys);
    }

    public void removeDevice(String key) {
        devices.remove(key);
    }

    public void record(String mac, LogType type, boolean show, String msg, String tag) {
        String key = mac == null ? null : mac.replace(":", "").toUpperCase();
        if (key == null || devices.stream().anyMatch(d -> d.contains(key))) {
            Log.i("LogRecorder", "[" + mac + "] " + type + (tag == null ? " " : "(" + tag + ") ") + msg);
        }
    }
}
