// Stand-in for the tracker SDK's ATMsgElement, which no registry serves: the element types of a custom message, in
// the order they are pushed.
package com.calrovia.plugin.ble.data.tracker.msg;

public enum ATMsgElement {
    Title(0),
    SubTitle(1),
    Content(2),
    Image(3),
    ClientName(4),
    QrCodeTitle(5),
    QrCodeData(6);

    private final int value;

    ATMsgElement(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
