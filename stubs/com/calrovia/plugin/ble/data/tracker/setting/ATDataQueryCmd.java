// Stand-in for the tracker SDK's ATDataQueryCmd, which no registry serves: the kinds of tracker data the app can query.
package com.calrovia.plugin.ble.data.tracker.setting;

public enum ATDataQueryCmd {
    Unknown(0),
    StepData(1),
    HeartRateData(2),
    SleepData(3),
    ExerciseData(4),
    BloodOxygenData(5);

    private final int value;

    ATDataQueryCmd(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static ATDataQueryCmd getDataType(int value) {
        for (ATDataQueryCmd item : values()) {
            if (item.value == value) return item;
        }
        return Unknown;
    }
}
