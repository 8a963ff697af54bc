// Stand-in for the tracker SDK's ATExerciseData, which no registry serves: an exercise record, kept as the bytes the tracker sent.
package com.calrovia.plugin.ble.data.tracker;

public class ATExerciseData extends ATDeviceData {

    public ATExerciseData(byte[] data) {
        super(data);
    }
}
