// Stand-in for the scale SDK's device data base class, which no registry serves: the raw record, its measure time
// and source device, and the time helpers the records use (times are UTC seconds, shown in local time).
package com.calrovia.plugin.ble.data;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public abstract class IDeviceData {
    protected byte[] srcData;
    protected int cmd;
    protected String measureTime;
    protected String broadcastId;

    public int getCmd() {
        return cmd;
    }

    public void setCmd(int cmd) {
        this.cmd = cmd;
    }

    public byte[] getSrcData() {
        return srcData;
    }

    public void setSrcData(byte[] srcData) {
        this.srcData = srcData;
    }

    public String getMeasureTime() {
        return measureTime;
    }

    public void setMeasureTime(String measureTime) {
        this.measureTime = measureTime;
    }

    public void setBroadcastId(String broadcastId) {
        this.broadcastId = broadcastId;
    }

    /** The device sends the UTC seconds as an unsigned 32-bit value. */
    protected long formatVendorUtc(int utc) {
        return utc & 0xFFFFFFFFL;
    }

    protected String utcToString(long utc) {
        return formatUtcTime(utc);
    }

    protected String formatUtc(long utc) {
        return formatUtcTime(utc);
    }

    protected int toUnsignedInt(byte value) {
        return value & 0xFF;
    }

    protected int toUnsignedInt(short value) {
        return value & 0xFFFF;
    }

    protected long byte2Uint32(byte[] bytes, java.nio.ByteOrder order) {
        return java.nio.ByteBuffer.wrap(bytes).order(order).getInt() & 0xFFFFFFFFL;
    }

    protected String formatUtcTime(long utc) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(utc * 1000));
    }
}
