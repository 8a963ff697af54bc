// Stand-in for the tracker SDK's ATMsgOptions, which no registry serves: the options of the tracker's message commands.
package com.calrovia.plugin.ble.data.tracker.msg;

public enum ATMsgOptions {
    Unknown(0),
    PushMessage(1),
    PushQrCode(2),
    BluetoothName(3),
    MessageSummary(4),
    MessageState(5);

    private final int value;

    ATMsgOptions(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static ATMsgOptions getMessageOptions(int value) {
        for (ATMsgOptions item : values()) {
            if (item.value == value) return item;
        }
        return Unknown;
    }
}
