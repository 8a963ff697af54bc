// Stand-in for the scale SDK's connection states, which no registry serves.
package com.calrovia.plugin.ble.data;

public enum LSConnectState {
    Unknown, Connecting, GattConnected, ConnectSuccess, ConnectFailure, Disconnect, RequestDisconnect
}
