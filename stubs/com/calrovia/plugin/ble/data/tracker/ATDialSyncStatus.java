// Stand-in for the tracker SDK's watch face transfer states, which no registry serves.
package com.calrovia.plugin.ble.data.tracker;

public enum ATDialSyncStatus {
    Unknown(0), Sent(1), VerifyFailure(2), InstallSuccess(3), InstallFailure(4), CancelConfirm(5);

    private final int value;

    ATDialSyncStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static ATDialSyncStatus getStatus(int value) {
        for (ATDialSyncStatus status : values()) {
            if (status.value == value) {
                return status;
            }
        }
        return Unknown;
    }
}
