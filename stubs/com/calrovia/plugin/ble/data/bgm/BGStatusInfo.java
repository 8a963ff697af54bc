// Stand-in for the scale SDK's BGStatusInfo, which no registry serves: a glucose meter's state report, its first
// content byte being the state.
package com.calrovia.plugin.ble.data.bgm;

import com.calrovia.plugin.ble.data.IDeviceData;

public class BGStatusInfo extends IDeviceData {
    private final String unit;
    private BGStatus status;

    public BGStatusInfo(byte[] content, String unit) {
        this.srcData = content;
        this.unit = unit;
        this.status = content == null || content.length == 0 ? BGStatus.Unknown : BGStatus.fromValue(content[0] & 0xFF);
    }

    public BGStatus getStatus() {
        return status;
    }

    public void setStatus(BGStatus status) {
        this.status = status;
    }
}
