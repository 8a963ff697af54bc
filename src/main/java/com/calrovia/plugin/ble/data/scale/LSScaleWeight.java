/*
 * Decodes one scale weight record from a big-endian byte array and exposes the decoded fields
 * through getters and setters. The constructor reads a 2-byte remaining count, then a 4-byte flag
 * word whose bits decide which optional fields follow, so the read order must match the flag bit
 * order exactly. Each optional field is read only when its bit is set; unset fields keep their
 * default of zero or null. The measure time comes either from an explicit calendar date or from
 * the UTC seconds through the inherited formatUtcTime.
 */
package com.calrovia.plugin.ble.data.scale;

import com.calrovia.plugin.ble.data.IDeviceData;
import com.calrovia.plugin.ble.device.proto.scale.message.ScalePacket;
import com.calrovia.plugin.ble.utils.ByteUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class LSScaleWeight extends IDeviceData {

    /**
     * 记忆组
     */
    private int userNumber;
    /**
     * 体重
     */
    private double weight;

    /**
     * 剩余测量
     */
    private int remainCount;

    /**
     * 时区
     */
    private int timeZone;
    /**
     * 心率值
     */
    private int heartRate;
    /**
     * 婴儿体重
     */
    private double babyWeight;

    /**
     * UTC 时间戳
     */
    private long utc;

    /**
     * 测量时间
     */
    private String measureTime;
    /**
     * 阻抗
     */
    private double impedance;
    /**
     * 电压
     */
    private double voltageValue;
    /**
     * 是否实时测量
     */
    private boolean isRealtimeData;
    /**
     * 单位
     */
    private int unit;

    /**
     * Leaves every field at its default, for filling through the setters.
     */
    public LSScaleWeight() {

    }

    /**
     * The array must hold 8 bytes (remain count, flag, weight) plus every flagged field; a shorter
     * one makes ByteBuffer throw BufferUnderflowException, and a null array throws before any
     * field is set.
     */
    public LSScaleWeight(byte[] srcData) {
        System.err.println("LSScaleWeight.SrcData" + ByteUtils.bytesToHex(srcData) + "; len=" + srcData.length);
        this.srcData = srcData;

        // Big-endian, so bytes 0x00 0x05 read as a remainCount of 5.
        ByteBuffer buffer = ByteBuffer.wrap(srcData).order(ByteOrder.BIG_ENDIAN);
        remainCount = ScalePacket.unsignedShort(buffer.getShort());
        int flag = buffer.getInt();
        // Bits 0-1 carry the unit code (0..3); bits 2-5 and 14-17 mark fields. Example: flag
        // 0x0000C00C gives unit 0, user number and UTC present, impedance present, realtime set.
        unit = flag & 0x00000003;
        boolean hasUserNumer = (flag >> 2 & 0x00000001) == 1;
        boolean hasUtcTimeSec = (flag >> 3 & 0x00000001) == 1;
        boolean hasTimeZone = (flag >> 4 & 0x00000001) == 1;
        boolean hasCalendarDate = (flag >> 5 & 0x00000001) == 1;
        boolean hasImpedence = (flag >> 14 & 0x00000001) == 1;
        // Bit 15 is only a marker and adds no bytes to the payload.
        isRealtimeData = (flag >> 15 & 0x00000001) == 1;
        boolean hasHeartRatePulse = (flag >> 16 & 0x00000001) == 1;
        boolean hasBabyWeight = (flag >> 17 & 0x00000001) == 1;

        // Weight is always present, stored in hundredths: raw 0x1C52 = 7250 gives roughly 72.5.
        weight = (double) ScalePacket.unsignedShort(buffer.getShort()) * 0.01D;
        if (hasUserNumer) {
            // User number, time zone and heart rate are single unsigned bytes, range 0..255.
            userNumber = ScalePacket.unsignedByte(buffer.get());
        }

        if (hasUtcTimeSec) {
            // The 4-byte seconds value is read signed, and widening to long keeps that sign.
            utc = buffer.getInt();
        }
        if (hasTimeZone) {
            timeZone =ScalePacket.unsignedByte(buffer.get());
        }

        if (hasCalendarDate) {
            // The calendar date takes 7 bytes: a 2-byte year counted from 2000, then month, day,
            // hour, minute, second; year bytes 0x00 0x18 give 2024.
            int y = ScalePacket.unsignedShort(buffer.getShort()) + 2000;
            int mm = ScalePacket.unsignedByte(buffer.get());
            int d = ScalePacket.unsignedByte(buffer.get());
            int h = ScalePacket.unsignedByte(buffer.get());
            int m = ScalePacket.unsignedByte(buffer.get());
            int s = ScalePacket.unsignedByte(buffer.get());
            System.err.println("year >> " +y);
            measureTime = String.format("%02d-%02d-%02d %02d:%02d:%02d", y, mm, d, h, m, s);
        } else {
            // Without a calendar date the time comes from utc, which stays 0 when bit 3 is also
            // clear.
            measureTime = formatUtcTime(utc);
        }

        if (hasImpedence) {
            // Impedance keeps the raw unsigned 16-bit value with no scaling, unlike weight.
            impedance = (double) ScalePacket.unsignedShort(buffer.getShort());
        }

        if (hasHeartRatePulse) {
            heartRate =ScalePacket.unsignedByte(buffer.get());
        }

        if (hasBabyWeight) {
            // Uses the same hundredths scale as weight.
            babyWeight = (double) ScalePacket.unsignedShort(buffer.getShort()) * 0.01D;
        }

    }

    public double getBabyWeight() {
        return babyWeight;
    }

    public int getHeartRate() {
        return heartRate;
    }

    public double getImpedance() {
        return impedance;
    }

    @Override
    public String getMeasureTime() {
        return measureTime;
    }

    public int getRemainCount() {
        return remainCount;
    }

    public int getTimeZone() {
        return timeZone;
    }

    public int getUnit() {
        return unit;
    }

    public int getUserNumber() {
        return userNumber;
    }

    public long getUtc() {
        return utc;
    }

    public double getVoltageValue() {
        // The byte constructor never fills voltageValue; it stays 0 unless setVoltageValue is
        // called.
        return voltageValue;
    }

    public double getWeight() {
        return weight;
    }

    public boolean isRealtimeData() {
        return isRealtimeData;
    }

    public void setBabyWeight(double babyWeight) {
        this.babyWeight = babyWeight;
    }

    public void setHeartRate(int heartRate) {
        this.heartRate = heartRate;
    }

    public void setImpedance(double impedance) {
        this.impedance = impedance;
    }

    @Override
    public void setMeasureTime(String measureTime) {
        this.measureTime = measureTime;
    }

    public void setRealtimeData(boolean realtimeData) {
        isRealtimeData = realtimeData;
    }

    public void setRemainCount(int remainCount) {
        this.remainCount = remainCount;
    }

    public void setTimeZone(int timeZone) {
        this.timeZone = timeZone;
    }

    public void setUnit(int unit) {
        this.unit = unit;
    }

    public void setUserNumber(int userNumber) {
        this.userNumber = userNumber;
    }

    public void setUtc(long utc) {
        this.utc = utc;
    }

    public void setVoltageValue(double voltageValue) {
        this.voltageValue = voltageValue;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    @Override
    public String toString() {
        return "ScaleWeight{" +
                "userNumber=" + userNumber +
                ", weight=" + weight +
                ", remainCount=" + remainCount +
                ", timeZone=" + timeZone +
                ", heartRate=" + heartRate +
                ", babyWeight=" + babyWeight +
                ", utc=" + utc +
                ", measureTime='" + measureTime + '\'' +
                ", impedance=" + impedance +
                ", voltageValue=" + voltageValue +
                ", isRealtimeData=" + isRealtimeData +
                ", unit=" + unit +
                '}';
    }
}
