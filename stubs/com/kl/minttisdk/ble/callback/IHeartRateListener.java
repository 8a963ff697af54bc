// Stand-in for the stethoscope SDK's heart-rate listener (the SDK is not served by any registry).
package com.kl.minttisdk.ble.callback;

public interface IHeartRateListener {
    void onHeartRate(int heartRate);
}
