// Stand-in for the tracker SDK's ATFileCmd, which no registry serves: the file-transfer commands and their codes.
package com.calrovia.plugin.ble.data.tracker.file;

public enum ATFileCmd {
    Unknown(0),
    AppPushFile(1),
    DevPushFile(129),
    AppSendFileConfirm(2),
    DevSendFileConfirm(130),
    AppSendFileCompleted(3),
    DevSendFileCompleted(131),
    AppCancel(4),
    DevCancel(132),
    AppGotFileList(5),
    DevGotFileList(133),
    AppGotFile(6),
    DevGotFile(134);

    private final int value;

    ATFileCmd(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static ATFileCmd getFileCmd(int value) {
        for (ATFileCmd item : values()) {
            if (item.value == value) return item;
        }
        return Unknown;
    }
}
