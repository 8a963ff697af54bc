// Stand-in for the meter library's haematocrit record, which no registry serves.
package com.velveria.pclinklibrary.meter.record;

import com.velveria.pclinklibrary.constant.PCLinkLibraryConstant;
import com.velveria.pclinklibrary.constant.PCLinkLibraryEnum;

import java.util.Date;
import java.util.List;

public class HCTRecord extends AbstractRecordForBGExtra {
    public HCTRecord(List<int[]> rawRxCmdList, Date measureTime,
                    PCLinkLibraryEnum.User user, boolean trasmitted, double value, int codeNo,
                    PCLinkLibraryEnum.BloodGlucoseType type, int ambientValue) {
        super(rawRxCmdList, measureTime, user, trasmitted, value, codeNo, type,
            PCLinkLibraryEnum.BloodGlucoseType.HEMATOCRIT, ambientValue,
            PCLinkLibraryConstant.HCT_LOW, PCLinkLibraryConstant.HCT_HIGH);
    }

    public double getValue() {
        return mValue;
    }

    // Haemoglobin (g/dL) estimated from haematocrit (%) by the usual one-third rule.
    public double calHbByHct(double hct) {
        return hct / 3;
    }
}
