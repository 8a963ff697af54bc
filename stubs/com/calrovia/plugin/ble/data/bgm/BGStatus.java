// Stand-in for the scale SDK's BGStatus, which no registry serves: the states a glucose meter reports.
package com.calrovia.plugin.ble.data.bgm;

public enum BGStatus {
    Unknown(0),
    TestResult(1),
    PowerOff(2);

    private final int value;

    BGStatus(int value) {
        this.value = value;
    }

    public static BGStatus fromValue(int value) {
        for (BGStatus status : values()) {
            if (status.value == value) {
                return status;
            }
        }
        return Unknown;
    }
}
