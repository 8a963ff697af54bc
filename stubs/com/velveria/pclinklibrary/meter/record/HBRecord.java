// Stand-in for the meter library's haemoglobin record, which no registry serves.
package com.velveria.pclinklibrary.meter.record;

import com.velveria.pclinklibrary.constant.PCLinkLibraryConstant;
import com.velveria.pclinklibrary.constant.PCLinkLibraryEnum;

import java.util.Date;
import java.util.List;

public class HBRecord extends AbstractRecordForBGExtra {
    public HBRecord(List<int[]> rawRxCmdList, Date measureTime,
                    PCLinkLibraryEnum.User user, boolean trasmitted, double value, int codeNo,
                    PCLinkLibraryEnum.BloodGlucoseType type, int ambientValue) {
        super(rawRxCmdList, measureTime, user, trasmitted, value, codeNo, type,
            PCLinkLibraryEnum.BloodGlucoseType.HB, ambientValue,
            PCLinkLibraryConstant.HB_LOW, PCLinkLibraryConstant.HB_HIGH);
    }

    public double getValue() {
        return mValue;
    }
}
