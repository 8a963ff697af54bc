/*
 * Decodes a measurement-error reply of at least 10 bytes into a code, a status word, a raw
 * timestamp and three flag bits taken from byte 9.
 */
package com.calrovia.plugin.ble.data.bpm;

import com.calrovia.plugin.ble.utils.ByteUtils;

/**
 * 描述: 血压计测量完成获取计量错误状态数据
 */
public class BPMErrorData {

    private int code;
    private int measurementStatus;
    private String timestamp;
    private boolean isTimeValid;
    private boolean is24hMeasurement;
    private boolean is24hStartMeasurement;

    /**
     * Shorter arrays throw ArrayIndexOutOfBoundsException because bytes up to index 9 are read
     * without a length check, and null throws NullPointerException.
     */
    public BPMErrorData(byte[] value) {
        code = ByteUtils.toUnsigned(value[0]);
        byte[] valueStatus = new byte[2];
        // The status word is taken from bytes 0 and 1, so it includes the same byte that code is
        // read from.
        System.arraycopy(value, 0, valueStatus, 0, 2);
        measurementStatus = ByteUtils.readUnsignedShortLE(valueStatus);
        byte[] valueTime = new byte[7];
        System.arraycopy(value, 2, valueTime, 0, 7);
        // timestamp holds the hex text that ByteUtils.bytesToHex makes from bytes 2 to 8, not a
        // formatted date.
        timestamp = ByteUtils.bytesToHex(valueTime);
        // The byte is sign-extended to int, which does not matter here since only the low three
        // bits are tested.
        int statusFlags = value[9];
        // Bit 0 marks a valid time, bit 1 a 24-hour measurement and bit 2 its start; flags 0x05
        // give true, false, true.
        isTimeValid = (statusFlags & 0x01) == 1;
        is24hMeasurement = ((statusFlags & 0x02) >> 1) == 1;
        is24hStartMeasurement = ((statusFlags & 0x04) >> 2) == 1;
    }

    public int getCode() {
        return code;
    }

    public int getMeasurementStatus() {
        return measurementStatus;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public boolean isIs24hMeasurement() {
        return is24hMeasurement;
    }

    public boolean isIs24hStartMeasurement() {
        return is24hStartMeasurement;
    }

    public boolean isTimeValid() {
        return isTimeValid;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setIs24hMeasurement(boolean is24hMeasurement) {
        this.is24hMeasurement = is24hMeasurement;
    }

    public void setIs24hStartMeasurement(boolean is24hStartMeasurement) {
        this.is24hStartMeasurement = is24hStartMeasurement;
    }

    public void setMeasurementStatus(int measurementStatus) {
        this.measurementStatus = measurementStatus;
    }

    public void setTimeValid(boolean timeValid) {
        isTimeValid = timeValid;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public String toString() {
        return "BMPErrorData [code=" + code + ", measurementStatus=" + measurementStatus + ", timestamp=" + timestamp
                + ", isTimeValid=" + isTimeValid + ", is24hMeasurement=" + is24hMeasurement + ", is24hStartMeasurement=" + is24hStartMeasurement + "]";
    }
}
