// Stand-in for the BLE SDK's link states, which no registry serves: each carries the status code of the matching
// LSConnectState.
package com.calrovia.plugin.ble.link.gatt;

import com.calrovia.plugin.ble.data.LSConnectState;

public enum ConnectStateConverter {
    Unknown(LSConnectState.Unknown), Connecting(LSConnectState.Connecting),
    ConnectSuccess(LSConnectState.ConnectSuccess), Disconnected(LSConnectState.Disconnect);

    private final LSConnectState state;

    ConnectStateConverter(LSConnectState state) {
        this.state = state;
    }

    public int getState() {
        return state.getStatus();
    }

    /** The link state for an LSConnectState status code; the failed and disconnected ones are Disconnected. */
    public static ConnectStateConverter fromStatus(int status) {
        LSConnectState connectState = LSConnectState.getConnectionStatus(status);
        for (ConnectStateConverter value : values()) {
            if (value.state == connectState) {
                return value;
            }
        }
        return connectState == LSConnectState.GattConnected ? Connecting : Disconnected;
    }
}
