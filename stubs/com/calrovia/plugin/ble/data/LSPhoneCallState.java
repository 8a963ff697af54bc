// Stand-in for the scale SDK's LSPhoneCallState, which no registry serves: the phone's call states, valued as
// TelephonyManager's.
package com.calrovia.plugin.ble.data;

public enum LSPhoneCallState {
    Ringing(1),
    Offhook(2);

    private final int value;

    LSPhoneCallState(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
