// Stand-in for the scale SDK's tracker data base, which no registry serves: a tracker record keeps its raw bytes and
// command and parses itself from them when built.
package com.calrovia.plugin.ble.data.tracker;

import com.calrovia.plugin.ble.data.IDeviceData;
import com.calrovia.plugin.ble.data.tracker.setting.ATDataQueryCmd;

public class ATDeviceData extends IDeviceData {
    protected String deviceModel;
    protected ATDataQueryCmd queryCmd;

    public ATDeviceData() {
    }

    public ATDeviceData(byte[] data) {
        this.srcData = data;
        parse(data);
    }

    public void parse(byte[] data) {
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setQueryCmd(ATDataQueryCmd queryCmd) {
        this.queryCmd = queryCmd;
    }
}
