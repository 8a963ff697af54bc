// Stand-in for the meter library's system clock record, which no registry serves: it keeps the meter's reply.
package com.velveria.pclinklibrary.meter.record;

import java.util.List;

public class SystemClockRecord extends AbstractRecord {
    public SystemClockRecord(List<int[]> rawRxCmdList) {
        super(rawRxCmdList);
    }
}
