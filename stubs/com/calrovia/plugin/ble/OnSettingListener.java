// Stand-in for the BLE SDK's push result callbacks, which no registry serves.
package com.calrovia.plugin.ble;

public abstract class OnSettingListener {

    public void onSuccess(String macAddress) {
    }

    public void onFailure(int errorCode) {
    }

    public void onDataUpdate(Object data) {
    }

    public void onStateChanged(String macAddress, int state, int errorCode) {
    }

    public void onProgressUpdate(String macAddress, int progress) {
    }
}
