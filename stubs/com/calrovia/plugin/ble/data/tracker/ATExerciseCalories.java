// Stand-in for the tracker SDK's ATExerciseCalories, which no registry serves: the calories of an exercise, kept as the bytes the tracker sent.
package com.calrovia.plugin.ble.data.tracker;

public class ATExerciseCalories extends ATDeviceData {

    public ATExerciseCalories(byte[] data) {
        super(data);
    }
}
