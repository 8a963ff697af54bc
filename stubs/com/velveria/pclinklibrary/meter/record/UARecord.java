// Stand-in for the meter library's uric acid record, which no registry serves.
package com.velveria.pclinklibrary.meter.record;

import com.velveria.pclinklibrary.constant.PCLinkLibraryConstant;
import com.velveria.pclinklibrary.constant.PCLinkLibraryEnum;

import java.util.Date;
import java.util.List;

public class UARecord extends AbstractRecordForBGExtra {
    public UARecord(List<int[]> rawRxCmdList, Date measureTime,
                    PCLinkLibraryEnum.User user, boolean trasmitted, double value, int codeNo,
                    PCLinkLibraryEnum.BloodGlucoseType type, int ambientValue) {
        super(rawRxCmdList, measureTime, user, trasmitted, value, codeNo, type,
            PCLinkLibraryEnum.BloodGlucoseType.UA, ambientValue,
            PCLinkLibraryConstant.UA_LOW, PCLinkLibraryConstant.UA_HIGH);
    }

    public double getValue() {
        return mValue;
    }
}
