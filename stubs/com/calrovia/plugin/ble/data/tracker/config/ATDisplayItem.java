// Stand-in for the tracker SDK's watch-face display items, which no registry serves: each is one bit of a mask.
package com.calrovia.plugin.ble.data.tracker.config;

public enum ATDisplayItem {
    Time(0x01), Date(0x02), Step(0x04), HeartRate(0x08), Battery(0x10);

    private final int value;

    ATDisplayItem(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
