// Stand-in for the BLE SDK's custom command setting, which no registry serves: reads (op code 1) or writes (op code
// 0) the characteristic at its position.
package com.calrovia.plugin.ble.data;

public interface IDeviceCmdSetting extends IDeviceSetting {

    int getOpCode();

    /** The UUID, full or 16-bit, of the characteristic the setting works on. */
    String getPosition();

    byte[] encodeCmdBytes();

    int getCmd();
}
