// Stand-in for the scale SDK's base of the settings pushed to a device, which no registry serves: a setting encodes
// its command bytes; its message key names it in the push queue.
package com.calrovia.plugin.ble.data;

public abstract class LSDeviceSyncSetting implements IDeviceSetting {
    protected int cmd;
    protected String deviceModel;

    public abstract byte[] encodeCmdBytes();

    public abstract int getCmd();

    public String getMsgKey() {
        return String.format("%02X", getCmd());
    }
}
