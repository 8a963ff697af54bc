// Stand-in for the BLE SDK's notification forwarding service, which no registry serves: stopping it ends the
// forwarding of the phone's notifications to the devices.
package com.calrovia.plugin.ble.device.ancs;

public final class AncsManager {
    private static final AncsManager instance = new AncsManager();

    public static AncsManager getInstance() {
        return instance;
    }

    public void stop() {
        AncsNotificationManager.getInstance().unregisterListener(null);
    }
}
