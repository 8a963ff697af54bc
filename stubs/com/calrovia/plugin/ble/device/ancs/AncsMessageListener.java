// Stand-in for the BLE SDK's phone notification listener, which no registry serves.
package com.calrovia.plugin.ble.device.ancs;

public abstract class AncsMessageListener {

    public abstract void onMessageReceived(AncsMessage ancsMessage);
}
