package com.velveria.pclinklibrary.meter.record;

import java.util.Date;
import java.util.List;

/**
 * The Peakflow Record.
 */
public class PeakflowRecord extends AbstractRecord {
    /**
     * Every metric is stored as a plain int exactly as passed in; no range or percentage check is
     * made.
     */
    private Date mMeasureTime;
    private int mPef;              //Value of Peak expiratory flow:PEF
    private int mFev1_6Percent;     //Percentage of Forced expiratory volume in one second:FEV1/6
    private int mFev1Interval;      //Interval Ratio of Forced expiratory volume in one second:FEV1
    private int mFev1;      //Forced expiratory volume in one second:FEV1
    private int mFev1Percent;   //Percentage of Forced expiratory volume in one second :FEV1
    private int mFev6;    //Forced expiratory volume in six second :FEV6
    private int mPefPercent;  //Percentage of Peak expiratory flow//PEF
    private int mCopdInterval;//COPD Interval
    private int mPefInterval; //Interval Ratio of Peak expiratory flow//PEF

    /**
     * Create a buffer to save the raw data
     *
     * @param measureTime     (The time by measuring.)
     * <p> {@code Date}
     * @param pef             (Value of Peak expiratory flow//PEF)
     * <p> {@code int}
     * @param fev1_6Percent   (Percentage of Forced expiratory volume in 1 second//FEV1/6)
     * <p> {@code int}
     * @param fev1Interval    (Interval Ratio of Forced expiratory volume in one second//FEV1)
     * <p> {@code int}
     * @param fev1            (Forced expiratory volume in one second//FEV1)
     * <p> {@code int}
     * @param fev1Percent     (Percentage of Forced expiratory volume in one second prediction value//FEV1)
     * <p> {@code int}
     * @param fev6            (Forced expiratory volume in six second//FEV6)
     * <p> {@code int}
     * @param pefPercent      (Percentage of Peak expiratory flow//PEF)
     * <p> {@code int}
     * @param copdInterval    (COPD Interval)
     * <p> {@code int}
     * @param pefInterval     (Interval Ratio of Peak expiratory flow//PEF)
     * <p> {@code int}
     * @param rawRxCmdList    (The raw receiving commands)
     * <p> {@code List<int[]>}
     */
    public PeakflowRecord(List<int[]> rawRxCmdList, Date measureTime, int pef, int fev1_6Percent, int fev1Interval, int fev1,
                          int fev1Percent, int fev6, int pefPercent, int copdInterval, int pefInterval) {
        super(rawRxCmdList);
        this.mMeasureTime = measureTime;
        this.mPef = pef;
        this.mFev1_6Percent = fev1_6Percent;
        this.mFev1Interval = fev1Interval;
        this.mFev1 = fev1;
        this.mFev1Percent = fev1Percent;
        this.mFev6 = fev6;
        this.mPefPercent = pefPercent;
        this.mCopdInterval = copdInterval;
        this.mPefInterval = pefInterval;
    }

    /**
     * Returns the same field as getmMeasureTime; both names give the same Date object.
     */
    public Date getMeasureTime() {
        return mMeasureTime;
    }

    /**
     * Duplicates getMeasureTime; keep the two together if the field changes.
     */
    public Date getmMeasureTime() {
        return mMeasureTime;
    }

    public int getmFev1_6Percent() {
        return mFev1_6Percent;
    }

    public int getmFev1Interval() {
        return mFev1Interval;
    }

    public int getmFev1() {
        return mFev1;
    }

    public int getmFev1Percent() {
        return mFev1Percent;
    }

    public int getmFev6() {
        return mFev6;
    }

    public int getmPefPercent() {
        return mPefPercent;
    }

    public int getmCopdInterval() {
        return mCopdInterval;
    }

    public int getmPefInterval() {
        return mPefInterval;
    }

    public int getmPef() {
        return mPef;
    }
}
