// Stand-in for the scale SDK's sync callbacks, which no registry serves.
package com.calrovia.plugin.ble;

import com.calrovia.plugin.ble.data.IDeviceData;
import com.calrovia.plugin.ble.data.LSConnectState;
import com.calrovia.plugin.ble.data.LSDeviceInfo;
import com.calrovia.plugin.ble.data.bgm.BGDataSummary;
import com.calrovia.plugin.ble.data.bpm.LSBloodPressure;
import com.calrovia.plugin.ble.data.scale.LSScaleWeight;
import com.calrovia.plugin.ble.data.tracker.ATDeviceData;

public abstract class OnSyncingListener {
    public void onStateChanged(String broadcastId, LSConnectState state) {
    }

    public void onDeviceInformationUpdate(String broadcastId, LSDeviceInfo deviceInfo) {
    }

    public void onActivityTrackerDataUpdate(String macAddress, int cmd, ATDeviceData data) {
    }

    public void onScaleWeightDataUpdate(String macAddress, LSScaleWeight weight) {
    }

    public void onBloodPressureDataUpdate(String macAddress, LSBloodPressure bloodPressure) {
    }

    public void onBloodGlucoseDataUpdate(String macAddress, BGDataSummary summary) {
    }

    public void onNotificationDataUpdate(String macAddress, IDeviceData data) {
    }
}
