// Stand-in for the scale SDK's BGQueryCmd, which no registry serves: what can be asked of a glucose meter, valued as
// the protocol codes of the meter's frames.
package com.calrovia.plugin.ble.data.bgm;

public enum BGQueryCmd {
    SN(0x77),
    Unit(0xAA),
    Version(0x66),
    HistoricalData(0xDD);

    private final int value;

    BGQueryCmd(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
