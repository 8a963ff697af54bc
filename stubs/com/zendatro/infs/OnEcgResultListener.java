// Stand-in for the HC03 SDK listener OnEcgResultListener, which no registry serves.
package com.zendatro.infs;

public interface OnEcgResultListener {
    void onDrawWave(Object wave);

    void onEcgDuration(long value);

    void onSignalQuality(int result);

    void onECGValues(int what, int value);
}
