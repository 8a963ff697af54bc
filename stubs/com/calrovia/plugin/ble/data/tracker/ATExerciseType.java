// Stand-in for the tracker SDK's ATExerciseType, which no registry serves: the exercise kinds the tracker records.
package com.calrovia.plugin.ble.data.tracker;

public enum ATExerciseType {
    Unknown(0),
    Walking(1),
    Running(2),
    Cycling(3),
    Swimming(4),
    Fitness(5);

    private final int value;

    ATExerciseType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static ATExerciseType getDataType(int value) {
        for (ATExerciseType item : values()) {
            if (item.value == value) return item;
        }
        return Unknown;
    }
}
