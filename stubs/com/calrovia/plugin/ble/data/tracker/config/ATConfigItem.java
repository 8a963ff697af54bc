// Stand-in for the tracker SDK's base of the configuration items, which no registry serves: each item has a type,
// encodes itself and reads "HH:mm" times.
package com.calrovia.plugin.ble.data.tracker.config;

public abstract class ATConfigItem {
    protected int type;

    public abstract int countOfItem();

    public abstract byte[] encodeCmdBytes();

    public abstract int getCmd();

    protected int captureHour(String time) {
        return Integer.parseInt(time.split(":")[0].trim());
    }

    protected int captureMinute(String time) {
        return Integer.parseInt(time.split(":")[1].trim());
    }
}
