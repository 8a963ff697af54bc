// Stand-in for the tracker SDK's file-transfer setting, which no registry serves: pushes one file-transfer message
// to the device, encoded as that message's bytes.
package com.calrovia.plugin.ble.data.tracker.file;

import com.calrovia.plugin.ble.data.IDeviceSetting;
import com.calrovia.plugin.ble.data.LSDeviceSyncSetting;

public class ATFileSyncSetting extends LSDeviceSyncSetting implements IDeviceSetting {
    private ATFileData fileData;

    public ATFileData getFileData() {
        return fileData;
    }

    public void setFileData(ATFileData fileData) {
        this.fileData = fileData;
    }

    @Override
    public byte[] encodeCmdBytes() {
        return fileData.toBytes();
    }

    @Override
    public int getCmd() {
        return fileData.getCmd();
    }
}
