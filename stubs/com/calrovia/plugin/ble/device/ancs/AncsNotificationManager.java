// Stand-in for the BLE SDK's phone notification source, which no registry serves: holds the listener of the
// phone's notifications.
package com.calrovia.plugin.ble.device.ancs;

import android.content.Context;

public final class AncsNotificationManager {
    private static final AncsNotificationManager instance = new AncsNotificationManager();
    private AncsMessageListener listener;

    public static AncsNotificationManager getInstance() {
        return instance;
    }

    public synchronized void registerListener(Context context, AncsMessageListener listener) {
        this.listener = listener;
    }

    public synchronized void unregisterListener(Context context) {
        this.listener = null;
    }
}
