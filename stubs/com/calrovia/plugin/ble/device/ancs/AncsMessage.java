// Stand-in for the BLE SDK's phone notification message, which no registry serves: a title and text of an app
// category (its type), the call state for calls, and the device and connection it goes to.
package com.calrovia.plugin.ble.device.ancs;

import com.calrovia.plugin.ble.link.gatt.GattConnection;

public class AncsMessage {
    private final String title;
    private final String content;
    private final int type;
    private int phoneStateValue;
    private String macAddress;
    private GattConnection connection;

    public AncsMessage(String title, String content, int type) {
        this.title = title;
        this.content = content;
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setPhoneStateValue(int phoneStateValue) {
        this.phoneStateValue = phoneStateValue;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public GattConnection getConnection() {
        return connection;
    }

    public void setConnection(GattConnection connection) {
        this.connection = connection;
    }

    @Override
    public String toString() {
        return "AncsMessage{type=" + type + ", title=" + title + ", callState=" + phoneStateValue + ", mac=" + macAddress + '}';
    }
}
