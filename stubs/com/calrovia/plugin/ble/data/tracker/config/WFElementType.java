// Stand-in for the tracker SDK's WFElementType, which no registry serves: the watch-face element kinds.
package com.calrovia.plugin.ble.data.tracker.config;

public enum WFElementType {
    HiddenInfo(0),
    Time(1),
    Date(2),
    Step(3),
    HeartRate(4);

    private final int value;

    WFElementType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
