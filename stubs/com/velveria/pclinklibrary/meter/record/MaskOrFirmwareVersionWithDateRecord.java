// Stand-in for the meter library's firmware version record, which no registry serves: it keeps the meter's reply.
package com.velveria.pclinklibrary.meter.record;

import java.util.List;

public class MaskOrFirmwareVersionWithDateRecord extends AbstractRecord {
    public MaskOrFirmwareVersionWithDateRecord(List<int[]> rawRxCmdList) {
        super(rawRxCmdList);
    }
}
