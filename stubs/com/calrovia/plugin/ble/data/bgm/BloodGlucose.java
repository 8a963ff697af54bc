// Stand-in for the scale SDK's BloodGlucose, which no registry serves: one glucose record of a meter, its content
// being the local time (year - 2000, month, day, hour, minute) and the value (2 bytes, big-endian; tenths for mmol/L).
package com.calrovia.plugin.ble.data.bgm;

import com.calrovia.plugin.ble.data.IDeviceData;

import java.util.Locale;

public class BloodGlucose extends IDeviceData {
    private final String unit;
    private final boolean realtime;
    private float value;

    public BloodGlucose(byte[] content, String unit, boolean realtime) {
        this.srcData = content;
        this.unit = unit;
        this.realtime = realtime;
        if (content != null && content.length >= 7) {
            measureTime = String.format(Locale.US, "%04d-%02d-%02d %02d:%02d:00", 2000 + (content[0] & 0xFF),
                    content[1] & 0xFF, content[2] & 0xFF, content[3] & 0xFF, content[4] & 0xFF);
            int raw = (content[5] & 0xFF) << 8 | content[6] & 0xFF;
            value = "mmol/L".equals(unit) ? raw / 10f : raw;
        }
    }

    @Override
    public String toString() {
        return "BloodGlucose{time=" + measureTime + ", value=" + value + " " + unit + ", realtime=" + realtime + '}';
    }
}
