// Stand-in for the tracker SDK's ATMsgRemove, which no registry serves: the ways to remove a pushed message.
package com.calrovia.plugin.ble.data.tracker.msg;

public enum ATMsgRemove {
    MessageId(1),
    Time(2);

    private final int value;

    ATMsgRemove(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
