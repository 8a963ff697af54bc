/*
 * Holds a sleep plan (config type 0x35): bed time and wake-up time as "hour:minute" strings plus a
 * sleep duration number. The byte-array constructor reads six bytes (bed hour, bed minute, wake
 * hour, wake minute, unsigned 16-bit duration) through formatTime. encodeCmdBytes writes them back
 * in the same order after a type byte and a length byte, using captureHour and captureMinute to
 * turn each string into bytes.
 */
package com.calrovia.plugin.ble.data.tracker.config;

import com.calrovia.plugin.ble.utils.ByteUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

/**
 * 睡眠计划
 */
public class ATSleepPlan extends ATConfigItem {

    // 上床时间
    private String bedTime;
    // 起床时间
    private String wakeupTime;
    // 睡眠时间
    private int sleepTime;

    public ATSleepPlan() {
        this.type = 0x35;
    }


    /**
     * For a null or empty array nothing is set, not even the type, so it stays at its default.
     * Input shorter than six bytes throws inside the try block, which prints the exception and
     * keeps whatever fields were already filled.
     */
    public ATSleepPlan(byte[] projectData) {
        if(projectData != null && projectData.length > 0) {
            this.type = 0x35;
            try {
                ByteBuffer buffer = ByteBuffer.wrap(projectData).order(ByteOrder.BIG_ENDIAN);
                this.bedTime = formatTime(buffer);
                this.wakeupTime = formatTime(buffer);
                // The duration is read as unsigned, so it ranges from 0 to 65535; bytes 0x01 0xE0
                // give 480.
                this.sleepTime = ByteUtils.shortToUnsigned(buffer.getShort());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Consumes two bytes from the buffer's current position, so the call order decides which time
     * is read. Minutes are not zero-padded: bytes 7 and 5 produce "7:5", not "07:05".
     */
    private String formatTime(ByteBuffer buffer){
        int hour = ByteUtils.toUnsigned(buffer.get());
        int minute = ByteUtils.toUnsigned(buffer.get());
        return hour + ":" + minute;
    }

    public ATSleepPlan(String bedTime, String wakeupTime, int sleepTime) {
        this.bedTime = bedTime;
        this.wakeupTime = wakeupTime;
        this.sleepTime = sleepTime;
        this.type = 0x35;
    }


    @Override
    public int countOfItem() {
        return 1;
    }

    @Override
    public int getCmd() {
        return 0;
    }

    @Override
    public byte[] encodeCmdBytes() {
        ByteBuffer sendData = ByteBuffer.allocate(20).order(ByteOrder.BIG_ENDIAN);
        sendData.put((byte) type);
        // The length byte 0x06 equals the payload that follows: four time bytes plus the two-byte
        // duration, giving 8 bytes in total.
        sendData.put((byte) 0x06);
        sendData.put((byte) captureHour(this.bedTime));
        sendData.put((byte) captureMinute(this.bedTime));
        sendData.put((byte) captureHour(this.wakeupTime));
        sendData.put((byte) captureMinute(this.wakeupTime));
        // Only the low 16 bits of sleepTime are sent; 70000 would be written as 4464 (70000 minus
        // 65536).
        sendData.putShort((short) this.sleepTime);
        return Arrays.copyOf(sendData.array(), sendData.position());
    }


    public String getBedTime() {
        return bedTime;
    }

    public void setBedTime(String bedTime) {
        this.bedTime = bedTime;
    }

    public String getWakeupTime() {
        return wakeupTime;
    }

    public void setWakeupTime(String wakeupTime) {
        this.wakeupTime = wakeupTime;
    }

    public int getSleepTime() {
        return sleepTime;
    }

    public void setSleepTime(int sleepTime) {
        this.sleepTime = sleepTime;
    }


    @Override
    public String toString() {
        return "ATSleepPlan{" +
                "bedTime='" + bedTime + '\'' +
                ", wakeupTime='" + wakeupTime + '\'' +
                ", sleepTime=" + sleepTime +
                '}';
    }
}
