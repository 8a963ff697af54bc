// Stand-in for the tracker SDK's ATFileCategory, which no registry serves: the categories of the files the tracker exchanges.
package com.calrovia.plugin.ble.data.tracker.file;

public enum ATFileCategory {
    Unknown(0),
    Log(1),
    Dial(2),
    Firmware(3),
    Image(4);

    private final int value;

    ATFileCategory(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static ATFileCategory getFileCategory(int value) {
        for (ATFileCategory item : values()) {
            if (item.value == value) return item;
        }
        return Unknown;
    }
}
