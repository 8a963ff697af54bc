// Stand-in for the tracker SDK's sedentary record, which no registry serves: a UTC time and the sedentary minutes.
package com.calrovia.plugin.ble.data.tracker;

public class ATStatisticalItem {
    private long utc;
    private int sedentaryTime;

    public void setUtc(long utc) { this.utc = utc; }
    public void setSedentaryTime(int sedentaryTime) { this.sedentaryTime = sedentaryTime; }

    @Override
    public String toString() {
        return "ATStatisticalItem{utc=" + utc + ", sedentaryTime=" + sedentaryTime + '}';
    }
}
