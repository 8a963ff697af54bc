package com.velveria.pclinklibrary.meter.record;

import java.util.Date;
import java.util.List;

/**
 * The Nebulizer Record.
 */
public class NebulizerRecord extends AbstractRecord {
    /**
     * This record keeps no value state or limits; its fields are stored exactly as passed in.
     */
    private Date mMeasureTime;
    private int mObjectTemperatureValue;
    private int mTotalTime;

    /**
     * Create a buffer to save the raw data
     *
     * @param rawRxCmdList             (The raw receiving commands)
     * <p> {@code List<int[]>}
     * @param objectTemperatureValue   (Temperature of a heating element)
     * <p> {@code int}
     * @param totalTime                (The measure time)
     * <p> {@code int}
     * @param mMeasureTime             (The time by measuring.)
     * <p> {@code Date}
     */
    public NebulizerRecord(List<int[]> rawRxCmdList, int objectTemperatureValue, int totalTime, Date mMeasureTime) {
        // The raw list goes to the base class, which builds the display strings; the other
        // arguments are not checked or converted.
        super(rawRxCmdList);
        this.mMeasureTime = mMeasureTime;
        this.mObjectTemperatureValue = objectTemperatureValue;
        this.mTotalTime = totalTime;
    }

    /**
     * Get the time when the device finished measuring.
     * <p> {@code Date}
     */
    public Date getMeasureTime() {
        return mMeasureTime;
    }

    /**
     * Replacing the time does not touch the raw commands, so the two can stop matching.
     */
    public void setMeasureTime(Date mMeasureTime) {
        this.mMeasureTime = mMeasureTime;
    }

    public int getObjectTemperatureValue() {
        return mObjectTemperatureValue;
    }

    public int getTotalTime() {
        return mTotalTime;
    }

    /**
     * The total time can be replaced after construction, while the temperature cannot.
     */
    public void setTotalTime(int mTotalTime) {
        this.mTotalTime = mTotalTime;
    }
}
