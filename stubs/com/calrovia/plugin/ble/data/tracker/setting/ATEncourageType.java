// Stand-in for the tracker SDK's ATEncourageType, which no registry serves: the kinds of daily target.
package com.calrovia.plugin.ble.data.tracker.setting;

public enum ATEncourageType {
    Unknown(0),
    Step(1),
    Calories(2),
    Distance(3),
    ExerciseTime(4);

    private final int value;

    ATEncourageType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static ATEncourageType parseTargetType(int value) {
        for (ATEncourageType item : values()) {
            if (item.value == value) return item;
        }
        return Unknown;
    }
}
