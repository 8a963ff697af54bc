// Stand-in for the meter library's blood pressure record, which no registry serves.
package com.velveria.pclinklibrary.meter.record;

import com.velveria.pclinklibrary.constant.PCLinkLibraryEnum.User;

import java.util.Date;
import java.util.List;

public class BloodPressureRecord extends AbstractRecord {
    public final Date mMeasureTime;
    public final User mUser;
    public final int mSystolicMmHg;
    public final int mDiastolicMmHg;
    public final int mPulseBpm;

    public BloodPressureRecord(List<int[]> rawRxCmdList, Date measureTime, User user, int systolicMmHg,
                               int diastolicMmHg, int pulseBpm) {
        super(rawRxCmdList);
        mMeasureTime = measureTime;
        mUser = user;
        mSystolicMmHg = systolicMmHg;
        mDiastolicMmHg = diastolicMmHg;
        mPulseBpm = pulseBpm;
    }
}
