/*
 * Decodes a fixed-layout device reply into a response code, voltage, battery level and
 * temperature. parse reads the command and response code as single bytes, then three little-endian
 * 32-bit ints, so a full reply is 14 bytes.
 */
package com.calrovia.plugin.ble.data.tracker;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ATNtcData extends ATDeviceData {

    //电池电量
    private int batLevel;
    //响应码
    private int rspCode;
    //温度
    private int temp;
    //电压
    private int volt;

    /**
     * 创建NTC数据对象
     *
     * @param data 设备返回的byte数据
     */
    public ATNtcData(byte[] data) {
        super(data);
    }

    public int getBatLevel() {
        return batLevel;
    }

    public int getRspCode() {
        return rspCode;
    }

    public int getTemp() {
        return temp;
    }

    public int getVolt() {
        return volt;
    }

    @Override
    public void parse(byte[] data) {
        if (null != data && data.length > 0) {
            try {
                // Little-endian, so bytes 2C 01 00 00 at offset 2 give volt = 300. A reply shorter
                // than 14 bytes throws on the first read past its end. The catch below only prints
                // the error, and fields read before the failure keep their new values.
                ByteBuffer bb = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
                this.cmd = toUnsignedInt(bb.get());
                this.rspCode = toUnsignedInt(bb.get());
                this.volt = bb.getInt();
                this.batLevel = bb.getInt();
                this.temp = bb.getInt();

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public void setBatLevel(int batLevel) {
        this.batLevel = batLevel;
    }

    public void setRspCode(int rspCode) {
        this.rspCode = rspCode;
    }

    public void setTemp(int temp) {
        this.temp = temp;
    }

    public void setVolt(int volt) {
        this.volt = volt;
    }

    @Override
    public String toString() {
        return "ATNtcData{" +
                ", rspCode=" + rspCode +
                ", volt=" + volt +
                ", batLevel=" + batLevel +
                ", temp=" + temp +
                '}';
    }
}
