// Stand-in for the tracker SDK's step record, which no registry serves: the values one step record carries.
package com.calrovia.plugin.ble.data.tracker;

public class ATStepItem {
    private int cmd;
    private long utc;
    private String measureTime;
    private int step;
    private float calories;
    private int exerciseTime;
    private float exerciseAmount;
    private int distance;
    private int status;
    private float batteryVoltage;
    private int restingHeartRate;

    public void setCmd(int cmd) { this.cmd = cmd; }
    public void setUtc(long utc) { this.utc = utc; }
    public void setMeasureTime(String measureTime) { this.measureTime = measureTime; }
    public void setStep(int step) { this.step = step; }
    public void setCalories(float calories) { this.calories = calories; }
    public void setExerciseTime(int exerciseTime) { this.exerciseTime = exerciseTime; }
    public void setExerciseAmount(float exerciseAmount) { this.exerciseAmount = exerciseAmount; }
    public void setDistance(int distance) { this.distance = distance; }
    public void setStatus(int status) { this.status = status; }
    public void setBatteryVoltage(float batteryVoltage) { this.batteryVoltage = batteryVoltage; }
    public void setRestingHeartRate(int restingHeartRate) { this.restingHeartRate = restingHeartRate; }

    @Override
    public String toString() {
        return "ATStepItem{cmd=" + cmd + ", utc=" + utc + ", measureTime=" + measureTime + ", step=" + step
                + ", calories=" + calories + ", exerciseTime=" + exerciseTime + ", exerciseAmount=" + exerciseAmount
                + ", distance=" + distance + ", status=" + status + ", batteryVoltage=" + batteryVoltage
                + ", restingHeartRate=" + restingHeartRate + '}';
    }
}
