// Stand-in for the tracker SDK's ATExerciseSpeed, which no registry serves: the speeds of an exercise, kept as the bytes the tracker sent.
package com.calrovia.plugin.ble.data.tracker;

public class ATExerciseSpeed extends ATDeviceData {

    public ATExerciseSpeed(byte[] data) {
        super(data);
    }
}
