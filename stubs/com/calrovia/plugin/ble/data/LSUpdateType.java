// Stand-in for the scale SDK's LSUpdateType, which no registry serves: the image kinds of a firmware upgrade, valued
// as DFU image types (application 4; the others follow it as bit flags).
package com.calrovia.plugin.ble.data;

public enum LSUpdateType {
    Application(0x04),
    Soc(0x08),
    Wifi(0x10);

    private final int value;

    LSUpdateType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
