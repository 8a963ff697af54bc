// Stand-in for the BLE SDK's push result listener, which no registry serves.
package com.calrovia.plugin.ble.link.gatt;

import com.calrovia.plugin.ble.data.LSErrorCode;

public interface GattPushListener {

    void onFilePushProgressChanged(String address, String fileId, int progress);

    void onFilePushStateChanged(String address, String fileId, int progress, int state);

    void onSettingPushResponse(String address, String settingType, Object data);

    void onSettingPushResults(String address, String settingType, boolean isSuccess, LSErrorCode errorCode);
}
