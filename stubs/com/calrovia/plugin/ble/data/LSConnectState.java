// Stand-in for the scale SDK's connection states, which no registry serves.
package com.calrovia.plugin.ble.data;

public enum LSConnectState {
    Unknown, Connecting, GattConnected, ConnectSuccess, ConnectFailure, Disconnect, RequestDisconnect;

    public int getStatus() {
        return ordinal();
    }

    public static LSConnectState getConnectionStatus(int status) {
        return status >= 0 && status < values().length ? values()[status] : Unknown;
    }
}
