// Stand-in for the scale SDK's glucose summary, which no registry serves: the records a meter sent in one batch.
package com.calrovia.plugin.ble.data.bgm;

import com.calrovia.plugin.ble.data.IDeviceData;

import java.util.List;

public class BGDataSummary extends IDeviceData {
    private final int count;
    private final List<BloodGlucose> records;

    public BGDataSummary(int count, List<BloodGlucose> records) {
        this.count = count;
        this.records = records;
    }
}
