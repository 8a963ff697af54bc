/*
 * A lactate record. It fixes the second type to LACTATE and the bounds to 0.3 and 22.0, so the
 * constructor rates 25.0 as High and 22.0 as Normal.
 */
package com.velveria.pclinklibrary.meter.record;

import com.velveria.pclinklibrary.constant.PCLinkLibraryEnum;

import java.util.Date;
import java.util.List;

public class LACRecord extends AbstractRecordForBGExtra {
    public LACRecord(List<int[]> rawRxCmdList, Date measureTime,
                     PCLinkLibraryEnum.User user, boolean trasmitted, double value, int codeNo,
                     PCLinkLibraryEnum.BloodGlucoseType type, int ambientValue) {
        super(rawRxCmdList, measureTime, user, trasmitted, value, codeNo, type,
            PCLinkLibraryEnum.BloodGlucoseType.LACTATE, ambientValue,
            0.3, 22.0);
    }

    public double getValue() {
        return mValue;
    }

    /**
     * Replaces the value without re-rating it, so the state from construction remains.
     */
    public void setValue(double value) {
        this.mValue = value;
    }
}
