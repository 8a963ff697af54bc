// Stand-in for the tracker SDK's ATFileCmd, which no registry serves: the file-transfer commands and their codes
// (the device's 0x20-0x25, the app's 0x40-0x45, as the A5 file sync handler tells them apart).
package com.calrovia.plugin.ble.data.tracker.file;

public enum ATFileCmd {
    Unknown(0),
    AppPushFile(0x40),
    DevPushFile(0x20),
    AppSendFileConfirm(0x41),
    DevSendFileConfirm(0x21),
    AppSendFileCompleted(0x42),
    DevSendFileCompleted(0x22),
    AppCancel(0x43),
    DevCancel(0x23),
    AppGotFileList(0x44),
    DevGotFileList(0x24),
    AppGotFile(0x45),
    DevGotFile(0x25);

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
