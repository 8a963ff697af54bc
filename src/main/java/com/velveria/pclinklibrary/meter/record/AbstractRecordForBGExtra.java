/*
 * Holds one measurement whose value is a double, together with the low and high bounds it is
 * judged against. The constructor derives a value state from the value and bounds once. Later
 * changes to the bounds through the setters leave that state unchanged unless setValueState is
 * also called. The raw receive commands go to AbstractRecord. The value itself has no accessor
 * here, so subclasses expose it.
 */
package com.velveria.pclinklibrary.meter.record;

import com.velveria.pclinklibrary.constant.PCLinkLibraryEnum;

import java.util.Date;
import java.util.List;

public class AbstractRecordForBGExtra extends AbstractRecord {
    private Date mMeasureTime;
    private PCLinkLibraryEnum.ValueState mValueState;
    private int mCodeNo;
    private PCLinkLibraryEnum.BloodGlucoseType mType;
    private PCLinkLibraryEnum.BloodGlucoseType mType2;
    private PCLinkLibraryEnum.User mUser;
    private boolean mTransmitted;
    /**
     * Protected and without a getter in this class, so each subclass supplies its own getValue and
     * setValue over it.
     */
    protected double mValue;
    private double mLow;
    private double mHigh;
    private int mAmbientValue;


    /**
     * Create a buffer to save the raw data
     */
    public AbstractRecordForBGExtra(List<int[]> rawRxCmdList, Date measureTime,
                           PCLinkLibraryEnum.User user, boolean trasmitted, double value, int codeNo,
                           PCLinkLibraryEnum.BloodGlucoseType type, PCLinkLibraryEnum.BloodGlucoseType type2,
                           int ambientValue, double low, double high) {
        super(rawRxCmdList);
        this.mMeasureTime = measureTime;
        this.mUser = user;
        this.mTransmitted = trasmitted;
        this.mValue = value;
        this.mCodeNo = codeNo;
        this.mType = type;
        this.mType2 = type2;
        this.mAmbientValue = ambientValue;
        this.mLow = low;
        this.mHigh = high;

        // The 65535 check comes first, so that value is Invalid even when it lies above high: with
        // low 0.3 and high 22.0 it gives Invalid, not High.
        if (value == 65535) {
            mValueState = PCLinkLibraryEnum.ValueState.Invalid;
        } else if (value < low) {
            mValueState = PCLinkLibraryEnum.ValueState.Low;
        } else if (value > high) {
            mValueState = PCLinkLibraryEnum.ValueState.High;
        } else {
            mValueState = PCLinkLibraryEnum.ValueState.Normal;
        }
    }

    public int getAmbientValue() {
        return mAmbientValue;
    }

    public int getCodeNo() {
        return mCodeNo;
    }

    public Date getMeasureTime() {
        return mMeasureTime;
    }

    public PCLinkLibraryEnum.BloodGlucoseType getType() {
        return mType;
    }

    public PCLinkLibraryEnum.BloodGlucoseType getType2() {
        return mType2;
    }

    public PCLinkLibraryEnum.ValueState getValueState() {
        return mValueState;
    }

    public PCLinkLibraryEnum.User getUser() {
        return mUser;
    }

    public boolean isTransmitted() {
        return mTransmitted;
    }

    public double getLow() {
        return mLow;
    }

    public double getHigh() {
        return mHigh;
    }

    public void setValueState(PCLinkLibraryEnum.ValueState state) {
        mValueState = state;
    }

    /**
     * mValueState is not recomputed here, so it keeps reflecting the bounds given at construction.
     */
    public void setLow(double low) {
        mLow = low;
    }

    public void setHigh(double high) {
        mHigh = high;
    }
}
