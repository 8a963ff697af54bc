// Stand-in for the tracker SDK's ATExerciseHeartRate, which no registry serves: the heart rates of an exercise, kept as the bytes the tracker sent.
package com.calrovia.plugin.ble.data.tracker;

public class ATExerciseHeartRate extends ATDeviceData {

    public ATExerciseHeartRate(byte[] data) {
        super(data);
    }
}
