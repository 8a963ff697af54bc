// Stand-in for the scale SDK's BGTimeSetting, which no registry serves: sets a glucose meter's clock, a sync time
// frame whose content is the local time as year - 2000, month, day, hour, minute, second.
package com.calrovia.plugin.ble.data.bgm;

import com.calrovia.plugin.ble.data.LSDeviceSyncSetting;

import java.util.Calendar;

public class BGTimeSetting extends LSDeviceSyncSetting {

    @Override
    public byte[] encodeCmdBytes() {
        Calendar now = Calendar.getInstance();
        return BGQuerySetting.encodeFrame(getCmd(), new byte[]{(byte) (now.get(Calendar.YEAR) - 2000),
                (byte) (now.get(Calendar.MONTH) + 1), (byte) now.get(Calendar.DAY_OF_MONTH),
                (byte) now.get(Calendar.HOUR_OF_DAY), (byte) now.get(Calendar.MINUTE), (byte) now.get(Calendar.SECOND)});
    }

    @Override
    public int getCmd() {
        cmd = 0x44;
        return cmd;
    }
}
