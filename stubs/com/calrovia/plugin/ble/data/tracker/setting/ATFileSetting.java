// Stand-in for the tracker SDK's ATFileSetting, which no registry serves: a firmware file to push to a device, under
// the key its progress is reported with.
package com.calrovia.plugin.ble.data.tracker.setting;

import com.calrovia.plugin.ble.data.IDeviceSetting;

import java.io.File;

public class ATFileSetting implements IDeviceSetting {
    protected File file;
    protected String msgKey;

    public File getFile() {
        return file;
    }

    public String getMsgKey() {
        return msgKey;
    }
}
