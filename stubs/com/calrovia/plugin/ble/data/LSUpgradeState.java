// Stand-in for the scale SDK's LSUpgradeState, which no registry serves: the states of a firmware or file push.
package com.calrovia.plugin.ble.data;

public enum LSUpgradeState {
    Unknown(0),
    Upgrading(1),
    UpgradeSuccess(2),
    UpgradeFailure(3);

    private final int value;

    LSUpgradeState(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
