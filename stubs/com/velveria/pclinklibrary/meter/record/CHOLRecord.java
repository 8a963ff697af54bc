// Stand-in for the meter library's cholesterol record, which no registry serves.
package com.velveria.pclinklibrary.meter.record;

import com.velveria.pclinklibrary.constant.PCLinkLibraryConstant;
import com.velveria.pclinklibrary.constant.PCLinkLibraryEnum;

import java.util.Date;
import java.util.List;

public class CHOLRecord extends AbstractRecordForBGExtra {
    public CHOLRecord(List<int[]> rawRxCmdList, Date measureTime,
                    PCLinkLibraryEnum.User user, boolean trasmitted, double value, int codeNo,
                    PCLinkLibraryEnum.BloodGlucoseType type, int ambientValue) {
        super(rawRxCmdList, measureTime, user, trasmitted, value, codeNo, type,
            PCLinkLibraryEnum.BloodGlucoseType.CHOL, ambientValue,
            PCLinkLibraryConstant.CHOL_LOW, PCLinkLibraryConstant.CHOL_HIGH);
    }

    public int getValue() {
        return (int) mValue;
    }
}
