package com.velveria.pclinklibrary.meter.record;

/**
 * The Standard of PefFev1Standard Record.
 */
public class PefFev1Standard {
    /**
     * Both standards are stored unchanged and can be replaced later through the setters.
     */
    private int mPefStandard;      //Value of Peak expiratory flow//PEF
    private int mFev1Standard;     //Forced expiratory volume in one second//FEV1

    /**
     * Create a buffer to save the raw data
     *
     * @param mPefStandard          (Value of Peak expiratory flow //PEF)
     * <p> {@code int}
     * @param mFev1Standard         (Forced expiratory volume in one second//FEV1)
     * <p> {@code int}
     */
    public PefFev1Standard(int mPefStandard, int mFev1Standard) {
        // Constructor arguments share the field names, so the this. prefix is needed for the
        // assignments to reach the fields.
        this.mPefStandard = mPefStandard;
        this.mFev1Standard = mFev1Standard;
    }

    public void setmPefStandard(int mPefStandard) {
        this.mPefStandard = mPefStandard;
    }

    public void setmFev1Standard(int mFev1Standard) {
        this.mFev1Standard = mFev1Standard;

    }

    public int getmPefStandard() {
        return mPefStandard;
    }

    public int getmFev1Standard() {
        return mFev1Standard;
    }
}
