// Stand-in for the HC03 SDK listener OnBpResultListener, which no registry serves.
package com.zendatro.infs;

public interface OnBpResultListener {
    void onBpResult(int highPressure, int lowPressure, int heartRate);

    void onBpResultError();

    void onLeakError(int result);
}
