// Stand-in for the tracker SDK's BPMDisplayState, which no registry serves: the display states of the blood pressure monitor.
package com.calrovia.plugin.ble.data.bpm;

public enum BPMDisplayState {
    Off(0),
    On(1),
    Auto(2);

    private final int value;

    BPMDisplayState(int value) {
        this.value = value;
    }

    public int getStatus() {
        return value;
    }

    public static BPMDisplayState getDisplayState(int value) {
        for (BPMDisplayState item : values()) {
            if (item.value == value) return item;
        }
        return Off;
    }
}
