// Stand-in for the tracker SDK's ATFileRespState, which no registry serves: the file-transfer response states and their codes.
package com.calrovia.plugin.ble.data.tracker.file;

public enum ATFileRespState {
    Success(0),
    NotFound(1),
    Cancel(2),
    SystemBusy(3),
    VerifyError(4),
    FileException(5),
    ParameterError(6),
    CancelByApp(253),
    Syncing(254),
    Idle(255);

    private final int value;

    ATFileRespState(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static ATFileRespState getFileState(int value) {
        for (ATFileRespState item : values()) {
            if (item.value == value) return item;
        }
        return FileException;
    }

    public int getCode() {
        return value;
    }
}
