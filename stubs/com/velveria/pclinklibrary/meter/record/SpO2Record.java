// Stand-in for the meter library's pulse oximeter record, which no registry serves.
package com.velveria.pclinklibrary.meter.record;

import java.util.Date;
import java.util.List;

public class SpO2Record extends AbstractRecord {
    public final Date mMeasureTime;
    public final int mSpO2Percent;
    public final int mPulseBpm;

    public SpO2Record(List<int[]> rawRxCmdList, Date measureTime, int spO2Percent, int pulseBpm) {
        super(rawRxCmdList);
        mMeasureTime = measureTime;
        mSpO2Percent = spO2Percent;
        mPulseBpm = pulseBpm;
    }
}
