// Stand-in for the tracker SDK's ATExerciseNotify, which no registry serves: the tracker's notice that an exercise changed state, kept as the bytes the tracker sent.
package com.calrovia.plugin.ble.data.tracker;

public class ATExerciseNotify extends ATDeviceData {

    public ATExerciseNotify(byte[] data) {
        super(data);
    }
}
