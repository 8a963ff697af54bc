/*
 * Reads a single state byte from a payload under type 0x18, which is 24. encodeCmdBytes returns an
 * empty array rather than null.
 */
package com.calrovia.plugin.ble.data.tracker.config;

import com.calrovia.plugin.ble.utils.ByteUtils;

/**
 * @Desc：HeartRate Switch
 */
public class ATHeartRateSwitch extends ATConfigItem {

    private int state;

    public ATHeartRateSwitch(byte[] valueBytes) {
        // Null or empty input leaves state at 0 and type unassigned. Only the first byte is read
        // and the rest are ignored.
        if (null != valueBytes && valueBytes.length > 0) {
            type = 0x18;
            state = ByteUtils.toUnsigned(valueBytes[0]);
        }
    }

    @Override
    public int countOfItem() {
        return 0;
    }

    @Override
    public byte[] encodeCmdBytes() {
        byte[] cmd = new byte[0];
        return cmd;
    }

    @Override
    public int getCmd() {
        return 0;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    @Override
    public String toString() {
        return "ATHeartRateSwitch{" +
                "state=" + state +
                "}";
    }
}
