// Stand-in for the tracker SDK's watch face transfer state setting, which no registry serves: [0xB9, state], the
// command the tracker reports the transfer's state with.
package com.calrovia.plugin.ble.data.tracker.setting;

import com.calrovia.plugin.ble.data.LSDeviceSyncSetting;

public class ATDialStatusSetting extends LSDeviceSyncSetting {
    private final int status;

    public ATDialStatusSetting(int status) {
        this.status = status;
    }

    @Override
    public byte[] encodeCmdBytes() {
        return new byte[]{(byte) getCmd(), (byte) status};
    }

    @Override
    public int getCmd() {
        return 0xB9;
    }
}
