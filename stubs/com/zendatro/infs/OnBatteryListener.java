// Stand-in for the HC03 SDK listener OnBatteryListener, which no registry serves.
package com.zendatro.infs;

public interface OnBatteryListener {
    void onBatteryCharging();

    void onBatteryQuery(int battery);

    void onBatteryFull();
}
