package com.velveria.pclinklibrary.meter.record;

import com.velveria.pclinklibrary.constant.PCLinkLibraryEnum;

import java.util.Date;
import java.util.List;

/**
 * The Blood Glucose Record.
 */
public class BloodGlucoseRecord extends AbstractRecord {
    private Date mMeasureTime;
    private PCLinkLibraryEnum.ValueState mValueState;
    private int mGlucoseValue;
    private int mCodeNo;
    private PCLinkLibraryEnum.BloodGlucoseType mType;
    private PCLinkLibraryEnum.BloodGlucoseType mType2;
    private PCLinkLibraryEnum.User mUser;
    private boolean mTransmitted;
    private int mAmbientValue;
    private double mLow;
    private double mHigh;

    /**
     * Create a buffer to save the raw data
     *
     * @param rawRxCmdList  (The raw receiving commands)
     * <p> {@code List<int[]>}
     * @param measureTime   (The time by measuring.)
     * <p> {@code Date}
     * @param user          (The user of the measurement.)
     * <p> {@code User}
     * @param trasmitted    (Whether the record has been transmitted.)
     * <p> {@code boolean}
     * @param value         (The glucose value.)
     * <p> {@code int}
     * @param codeNo        (The code number.)
     * <p> {@code int}
     * @param type          (The blood glucose type.)
     * <p> {@code BloodGlucoseType}
     * @param type2         (The second blood glucose type.)
     * <p> {@code BloodGlucoseType}
     * @param ambientValue  (The ambient value.)
     * <p> {@code int}
     */
    public BloodGlucoseRecord(List<int[]> rawRxCmdList, Date measureTime,
                              PCLinkLibraryEnum.User user, boolean trasmitted, int value, int codeNo,
                              PCLinkLibraryEnum.BloodGlucoseType type, PCLinkLibraryEnum.BloodGlucoseType type2,
                              int ambientValue) {
        super(rawRxCmdList);
        this.mMeasureTime = measureTime;
        this.mUser = user;
        this.mTransmitted = trasmitted;
        this.mGlucoseValue = value;
        this.mCodeNo = codeNo;
        this.mType = type;
        this.mType2 = type2;
        this.mAmbientValue = ambientValue;
        // The limits are fixed at 20 and 600 for every glucose record, so 19 is Low, 20 and 600
        // are Normal, and 601 is High.
        this.mLow = 20.0;
        this.mHigh = 600.0;

        // Compared before the range checks so 65535 is Invalid rather than High.
        if (value == 65535) {
            mValueState = PCLinkLibraryEnum.ValueState.Invalid;
        } else if (value < mLow) {
            mValueState = PCLinkLibraryEnum.ValueState.Low;
        } else if (value > mHigh) {
            mValueState = PCLinkLibraryEnum.ValueState.High;
        } else {
            mValueState = PCLinkLibraryEnum.ValueState.Normal;
        }
    }

    /**
     * Get the ambient value.
     * <p> {@code int}
     */
    public int getAmbientValue() {
        return mAmbientValue;
    }

    /**
     * Get the code number.
     * <p> {@code int}
     */
    public int getCodeNo() {
        return mCodeNo;
    }

    /**
     * Get the glucose value.
     * <p> {@code int}
     */
    public int getGlucoseValue() {
        return mGlucoseValue;
    }

    /**
     * Returns the same int as getGlucoseValue widened to double, matching the getValue shape used
     * by LACRecord.
     */
    public double getValue() {
        return mGlucoseValue;
    }

    /**
     * Get the time when the device finished measuring.
     * <p> {@code Date}
     */
    public Date getMeasureTime() {
        return mMeasureTime;
    }

    /**
     * Get the blood glucose type.
     * {@code BloodGlucoseType}
     */
    public PCLinkLibraryEnum.BloodGlucoseType getType() {
        return mType;
    }

    /**
     * Get the second blood glucose type.
     * {@code BloodGlucoseType}
     */
    public PCLinkLibraryEnum.BloodGlucoseType getType2() {
        return mType2;
    }

    /**
     * Get the result status.
     * <p> {@code ValueState}
     */
    public PCLinkLibraryEnum.ValueState getValueState() {
        return mValueState;
    }

    /**
     * Get the user of the measurement.
     * <p> {@code User}
     */
    public PCLinkLibraryEnum.User getUser() {
        return mUser;
    }

    /**
     * Whether the record has been transmitted.
     * <p> {@code boolean}
     */
    public boolean isTransmitted() {
        return mTransmitted;
    }

    public double getLow() {
        return mLow;
    }

    public double getHigh() {
        return mHigh;
    }

    /**
     * Changing the value leaves the state computed in the constructor untouched; call
     * setValueState to keep them consistent.
     */
    public void setValue(int value) {
        this.mGlucoseValue = value;
    }

    public void setValueState(PCLinkLibraryEnum.ValueState state) {
        mValueState = state;
    }

    /**
     * New limits are only stored; the state already derived from 20 and 600 stays as it was.
     */
    public void setLow(double low) {
        mLow = low;
    }

    public void setHigh(double high) {
        mHigh = high;
    }

}
