// Stand-in for the meter library's triglycerides record, which no registry serves.
package com.velveria.pclinklibrary.meter.record;

import com.velveria.pclinklibrary.constant.PCLinkLibraryConstant;
import com.velveria.pclinklibrary.constant.PCLinkLibraryEnum;

import java.util.Date;
import java.util.List;

public class TGRecord extends AbstractRecordForBGExtra {
    public TGRecord(List<int[]> rawRxCmdList, Date measureTime,
                    PCLinkLibraryEnum.User user, boolean trasmitted, double value, int codeNo,
                    PCLinkLibraryEnum.BloodGlucoseType type, int ambientValue) {
        super(rawRxCmdList, measureTime, user, trasmitted, value, codeNo, type,
            PCLinkLibraryEnum.BloodGlucoseType.TG, ambientValue,
            PCLinkLibraryConstant.TG_LOW, PCLinkLibraryConstant.TG_HIGH);
    }

    public double getValue() {
        return mValue;
    }
}
