// Stand-in for the BLE SDK's sync queue message, which no registry serves: a device's data or link state.
package com.calrovia.plugin.ble.data.other;

import com.calrovia.plugin.ble.data.LSConnectState;

public class HandlerMessage {
    private String macAddress;
    private Object data;
    private LSConnectState connectState;

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public void setConnectState(LSConnectState connectState) {
        this.connectState = connectState;
    }
}
