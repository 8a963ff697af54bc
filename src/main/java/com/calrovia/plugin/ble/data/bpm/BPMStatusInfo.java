/*
 * Holds measurement status flags decoded from one of two bit layouts. The constructor reads a
 * two-byte little-endian word, while parseA6Status unpacks an int in which bits 0 to 6 each set
 * one field. In the byte form the pulse rate range spans bits 3 and 4 and position is bit 5, and
 * duplicate bind and HSD status are filled only by parseA6Status.
 */
package com.calrovia.plugin.ble.data.bpm;

import com.calrovia.plugin.ble.utils.ByteUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

/**
 * 描述: 血压计测量状态
 */
public class BPMStatusInfo {

    private int bodyMovement;
    private int cuffFit;
    private int irregularPulse;
    private int pulseRateRange;
    private int measurementPosition;
    private int duplicateBind;
    private int statusOfHSD;
    /**
     * Never filled by parsing; only setData sets it, and toString prints it.
     */
    private byte[] data;

    public BPMStatusInfo(byte[] statusData) {
        parseMeasurementStatus(statusData);
    }

    public static BPMStatusInfo parseA6Status(int data) {
        // Passing null makes the constructor return early, so every field starts at 0 before the
        // bits are applied.
        BPMStatusInfo status = new BPMStatusInfo(null);
        // Each field gets 0 or 1; data 0x22 gives cuffFit 1 and duplicateBind 1.
        status.setBodyMovement(data & 0x01);
        status.setCuffFit((data & 0x02) >> 1);
        status.setIrregularPulse((data & 0x04) >> 2);
        status.setPulseRateRange((data & 0x08) >> 3);
        status.setMeasurementPosition((data & 0x10) >> 4);
        status.setDuplicateBind((data & 0x20) >>5);
        status.setStatusOfHSD((data & 0x40) >>6);
        return status;
    }

    private void parseMeasurementStatus(byte[] statusData) {
        // Null or fewer than 2 bytes leave every field 0; bytes after the second are ignored.
        if(statusData == null || statusData.length < 2) return;
        int data = ByteUtils.shortToUnsigned(ByteBuffer.wrap(statusData).order(ByteOrder.LITTLE_ENDIAN).getShort());
        bodyMovement = (data & 0x01);
        cuffFit = (data & 0x02) >> 1;
        irregularPulse = (data & 0x04) >> 2;
        // Bit 4 counts 2 and bit 3 counts 1, giving a range of 0 to 3; status 0x0018 gives 3 and
        // 0x0010 gives 2.
        pulseRateRange = (((data & 0x10)>> 4) * 2 ) + ((data & 0x08) >> 3);
        measurementPosition = (data & 0x20) >> 5;
    }

    public int getBodyMovement() {
        return bodyMovement;
    }

    public int getCuffFit() {
        return cuffFit;
    }

    public byte[] getData() {
        return data;
    }

    public int getDuplicateBind() {
        return duplicateBind;
    }

    public int getIrregularPulse() {
        return irregularPulse;
    }

    public int getMeasurementPosition() {
        return measurementPosition;
    }

    public int getPulseRateRange() {
        return pulseRateRange;
    }

    public int getStatusOfHSD() {
        return statusOfHSD;
    }

    public void setBodyMovement(int bodyMovement) {
        this.bodyMovement = bodyMovement;
    }

    public void setCuffFit(int cuffFit) {
        this.cuffFit = cuffFit;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public void setDuplicateBind(int duplicateBind) {
        this.duplicateBind = duplicateBind;
    }

    public void setIrregularPulse(int irregularPulse) {
        this.irregularPulse = irregularPulse;
    }

    public void setMeasurementPosition(int measurementPosition) {
        this.measurementPosition = measurementPosition;
    }

    public void setPulseRateRange(int pulseRateRange) {
        this.pulseRateRange = pulseRateRange;
    }

    public void setStatusOfHSD(int statusOfHSD) {
        this.statusOfHSD = statusOfHSD;
    }

    @Override
    public String toString() {
        return "BPMeasurementStatus{" +
                ",bodyMovement=" + bodyMovement +
                ", cuffFit=" + cuffFit +
                ", irregularPulse=" + irregularPulse +
                ", pulseRateRange=" + pulseRateRange +
                ", measurementPosition=" + measurementPosition +
                ", duplicateBind=" + duplicateBind +
                ", statusOfHSD=" + statusOfHSD +
                ", data=" + Arrays.toString(data) +
                '}';
    }
}
