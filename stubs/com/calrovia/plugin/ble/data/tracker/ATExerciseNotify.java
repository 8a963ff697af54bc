// Stand-in for the tracker SDK's ATExerciseNotify, which no registry serves: the tracker's notice that an exercise changed state, kept as the bytes the tracker sent, with its flag.
package com.calrovia.plugin.ble.data.tracker;

public class ATExerciseNotify extends ATDeviceData {

    private int flag;

    public ATExerciseNotify(byte[] data) {
        super(data);
    }

    /** [0xE1, flag, ...]: flag 0x01 while the tracker waits for a GPS fix. */
    @Override
    public void parse(byte[] data) {
        flag = data != null && data.length > 1 ? data[1] & 0xff : 0;
    }

    public int getFlag() {
        return flag;
    }
}
