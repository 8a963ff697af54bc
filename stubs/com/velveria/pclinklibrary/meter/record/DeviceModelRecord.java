// Stand-in for the meter library's device model record, which no registry serves.
package com.velveria.pclinklibrary.meter.record;

import java.util.List;

public class DeviceModelRecord extends AbstractRecord {
    private final int mModelNumber;

    public DeviceModelRecord(List<int[]> rawRxCmdList, int modelNumber) {
        super(rawRxCmdList);
        mModelNumber = modelNumber;
    }

    // The model number in hexadecimal digits, e.g. 0x4216 for the TD4216.
    public int getModelNumber() {
        return mModelNumber;
    }
}
