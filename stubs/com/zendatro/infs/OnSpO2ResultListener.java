// Stand-in for the HC03 SDK listener OnSpO2ResultListener, which no registry serves.
package com.zendatro.infs;

public interface OnSpO2ResultListener {
    void onSpO2Result(int spo2, int heartRate);

    void onSpO2Wave(int wave);

    void onSpO2End();

    void onFingerDetection(int status);
}
