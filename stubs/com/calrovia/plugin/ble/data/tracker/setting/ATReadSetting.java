// Stand-in for the tracker SDK's read request, which no registry serves: the characteristic to read (full or 16-bit
// UUID) and the key its answer is reported under.
package com.calrovia.plugin.ble.data.tracker.setting;

import com.calrovia.plugin.ble.data.IDeviceSetting;

public class ATReadSetting implements IDeviceSetting {
    private final String readName;
    private final String msgKey;

    public ATReadSetting(String readName, String msgKey) {
        this.readName = readName;
        this.msgKey = msgKey;
    }

    public String getReadName() {
        return readName;
    }

    public String getMsgKey() {
        return msgKey;
    }
}
