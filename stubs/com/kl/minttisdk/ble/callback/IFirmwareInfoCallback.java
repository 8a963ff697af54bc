// Stand-in for the stethoscope SDK's firmware-info callback (the SDK is not served by any registry).
package com.kl.minttisdk.ble.callback;

public interface IFirmwareInfoCallback {
    void onFirmwareInfo(String info);
}
