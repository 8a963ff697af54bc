// Stand-in for the meter library's serial number record, which no registry serves.
package com.velveria.pclinklibrary.meter.record;

import java.util.List;

public class SerialNumberRecord extends AbstractRecord {
    private final String mSerialNumber;

    public SerialNumberRecord(List<int[]> rawRxCmdList, String serialNumber) {
        super(rawRxCmdList);
        mSerialNumber = serialNumber;
    }

    public String getSerialNumber() {
        return mSerialNumber;
    }
}
