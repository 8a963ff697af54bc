/*
 * Turns a feature bitmask sent by the device into six capability booleans, one for each of bits 0
 * to 5; the setters let callers change them after parsing.
 */
package com.calrovia.plugin.ble.data.bpm;

import com.calrovia.plugin.ble.utils.ByteUtils;

import java.nio.ByteOrder;

/**
 * 血压计返回设备的特征数据信息
 */
public class BPMFeature {
    /**
     * Each capability stays false unless the constructor finds its bit set.
     */
    private boolean isSupportBodyMovement;
    private boolean isSupportCuffFit;
    private boolean isSupportIrregularPulse;
    private boolean isSupportPulseRateRange;
    private boolean isSupportMeasurementPosition;
    private boolean isSupportMultipleBond;

    public BPMFeature(byte[] value) {
        // Null or empty input leaves every flag false; the check rules out only those, so a
        // one-byte array is still passed to ByteUtils.bytesToShort.
        if(value != null && value.length > 0) {
            // The first two bytes are read in little-endian order, so bytes [0x21, 0x00] give
            // flags 0x0021: body movement (bit 0) and multiple bond (bit 5) true, all others
            // false.
            int featureFlags = ByteUtils.bytesToShort(value,ByteOrder.LITTLE_ENDIAN);
            // Bit 0 can be compared with 1 directly because the mask leaves only 0 or 1.
            isSupportBodyMovement =  (featureFlags & 0x01) == 1;
            // Each mask is compared with its own value, e.g. (featureFlags & 0x04) == 4, so a flag is true
            // only when exactly that bit is set regardless of other bits.
            isSupportCuffFit = (featureFlags & 0x02) == 2;
            isSupportIrregularPulse = (featureFlags & 0x04) == 4;
            isSupportPulseRateRange = (featureFlags & 0x08) == 8;
            isSupportMeasurementPosition = (featureFlags & 0x10) == 16;
            // Bits 6 and above are not read into any field.
            isSupportMultipleBond = (featureFlags & 0x20) == 32;
        }
    }

    public boolean isSupportBodyMovement() {
        return isSupportBodyMovement;
    }

    public boolean isSupportCuffFit() {
        return isSupportCuffFit;
    }

    public boolean isSupportIrregularPulse() {
        return isSupportIrregularPulse;
    }

    public boolean isSupportMeasurementPosition() {
        return isSupportMeasurementPosition;
    }

    public boolean isSupportMultipleBond() {
        return isSupportMultipleBond;
    }

    public boolean isSupportPulseRateRange() {
        return isSupportPulseRateRange;
    }

    public void setSupportBodyMovement(boolean supportBodyMovement) {
        isSupportBodyMovement = supportBodyMovement;
    }

    public void setSupportCuffFit(boolean supportCuffFit) {
        isSupportCuffFit = supportCuffFit;
    }

    public void setSupportIrregularPulse(boolean supportIrregularPulse) {
        isSupportIrregularPulse = supportIrregularPulse;
    }

    public void setSupportMeasurementPosition(boolean supportMeasurementPosition) {
        isSupportMeasurementPosition = supportMeasurementPosition;
    }

    public void setSupportMultipleBond(boolean supportMultipleBond) {
        isSupportMultipleBond = supportMultipleBond;
    }

    public void setSupportPulseRateRange(boolean supportPulseRateRange) {
        isSupportPulseRateRange = supportPulseRateRange;
    }

    @Override
    public String toString() {
        // Lists all six flags on one line for logging.
        return "BloodPressureFeature [isSupportBodyMovement=" + isSupportBodyMovement + ", isSupportCuffFit="
                + isSupportCuffFit + ", isSupportIrregularPulse=" + isSupportIrregularPulse + ", isSupportPulseRateRange="
                + isSupportPulseRateRange + ", isSupportMeasurementPosition=" + isSupportMeasurementPosition
                + ", isSupportMultipleBond=" + isSupportMultipleBond + "]";
    }
}
