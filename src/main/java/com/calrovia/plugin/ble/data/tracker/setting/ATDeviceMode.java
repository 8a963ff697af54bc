/*
 * Names device modes by text labels and maps a label back to its mode.
 */
package com.calrovia.plugin.ble.data.tracker.setting;

public enum ATDeviceMode {
    Undefined(""),

    FactoryMode("factory mode"),

    TestMode("test mode"),

    CheckMode("check mode");

    private String value;

    ATDeviceMode(String value) {
        this.value = value;
    }

    /**
     * Matches labels ignoring case. Null or unmatched text yields Undefined.
     */
    public static ATDeviceMode getMode(String value) {
        for (ATDeviceMode mode : values()) {
            if (mode.getValue().equalsIgnoreCase(value)) {
                return mode;
            }
        }
        return Undefined;
    }

    public String getValue() {
        return value;
    }
}
