// Stand-in for the BLE SDK's error codes, which no registry serves.
package com.calrovia.plugin.ble.data;

public enum LSErrorCode {
    Success(0), Unknown(1), ParameterError(2), DeviceNotConnected(3), DeviceUnsupported(4), ManagerStateError(5),
    AbnormalDisconnect(6), UserCancel(7), BluetoothUnavailable(8), FileUpdating(9), FileFormatError(10),
    FileNotFound(11), FileCancel(12), FileSystemBusy(13), FileVerifyError(14), FileException(15),
    FileParameterError(16);

    private final int code;

    LSErrorCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /** The error with this code; Unknown for a code that names none. */
    public static LSErrorCode toErrorCode(int code) {
        for (LSErrorCode error : values()) {
            if (error.code == code) {
                return error;
            }
        }
        return Unknown;
    }
}
