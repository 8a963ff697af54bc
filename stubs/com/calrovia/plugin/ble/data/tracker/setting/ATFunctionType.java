// Stand-in for the tracker SDK's ATFunctionType, which no registry serves: the tracker functions a setting switches.
package com.calrovia.plugin.ble.data.tracker.setting;

public enum ATFunctionType {
    ScreenPowerOn(1),
    ManualExerciseMode(2),
    LowBatteryReminder(3),
    HeartbeatDataCollect(4),
    scrollDisplay(5);

    public final int command;

    ATFunctionType(int value) {
        this.command = value;
    }

    public int getValue() {
        return command;
    }
}
