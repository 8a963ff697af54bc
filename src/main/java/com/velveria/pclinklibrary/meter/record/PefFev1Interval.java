package com.velveria.pclinklibrary.meter.record;

/**
 * The Interval of PefFev1InterValue Record.
 */
public class PefFev1Interval {
    /**
     * The three limits are stored as given; nothing checks that upper is at least mid or mid at
     * least lower.
     */
    private int mFev1UpperLimit;
    private int mFev1MidLimit;
    private int mFev1LowerLimit;

    /**
     * Create a buffer to save the raw data
     *
     * @param mFev1UpperLimit    (FEV1 Upper Limit)
     * <p> {@code int}
     * @param mFev1MidLimit      (FEV1 Mid Limit)
     * <p> {@code int}
     * @param mFev1LowerLimit    (FEV1 Lower Limit)
     * <p> {@code int}
     */
    public PefFev1Interval(int mFev1UpperLimit, int mFev1MidLimit, int mFev1LowerLimit) {
        // Constructor arguments share the field names, so the this. prefix is needed for the
        // assignments to reach the fields.
        this.mFev1UpperLimit = mFev1UpperLimit;
        this.mFev1MidLimit = mFev1MidLimit;
        this.mFev1LowerLimit = mFev1LowerLimit;
    }

    public int getmFev1UpperLimit() {
        return mFev1UpperLimit;
    }

    public int getmFev1MidLimit() {
        return mFev1MidLimit;
    }

    public int getmFev1LowerLimit() {
        return mFev1LowerLimit;
    }
}
