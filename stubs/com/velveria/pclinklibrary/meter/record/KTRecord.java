// Stand-in for the meter library's ketone record, which no registry serves.
package com.velveria.pclinklibrary.meter.record;

import com.velveria.pclinklibrary.constant.PCLinkLibraryConstant;
import com.velveria.pclinklibrary.constant.PCLinkLibraryEnum;

import java.util.Date;
import java.util.List;

public class KTRecord extends AbstractRecordForBGExtra {
    public KTRecord(List<int[]> rawRxCmdList, Date measureTime,
                    PCLinkLibraryEnum.User user, boolean trasmitted, double value, int codeNo,
                    PCLinkLibraryEnum.BloodGlucoseType type, int ambientValue) {
        super(rawRxCmdList, measureTime, user, trasmitted, value, codeNo, type,
            PCLinkLibraryEnum.BloodGlucoseType.KETONE, ambientValue,
            PCLinkLibraryConstant.KT_LOW, PCLinkLibraryConstant.KT_HIGH);
    }

    public double getValue() {
        return mValue;
    }
}
