// Stand-in for the scale SDK's LSAppCategory, which no registry serves: the category of a message pushed to a device;
// its value is the ANCS category id the phone's notifications carry.
package com.calrovia.plugin.ble.data;

public enum LSAppCategory {
    Unknown(0),
    IncomingCall(1),
    All(0xFF);

    private final int value;

    LSAppCategory(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static LSAppCategory getMessageID(int value) {
        for (LSAppCategory category : values()) {
            if (category.value == value) {
                return category;
            }
        }
        return Unknown;
    }
}
