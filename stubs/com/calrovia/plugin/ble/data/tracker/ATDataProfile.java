// Stand-in for the tracker SDK's record parser, which no registry serves: picks the record class by the command byte
// that leads the bytes (the commands of DeviceDataFactory's packets and of the A5 workers' packets).
package com.calrovia.plugin.ble.data.tracker;

import com.calrovia.plugin.ble.data.tracker.file.ATFileCancel;
import com.calrovia.plugin.ble.data.tracker.file.ATFileCompleted;
import com.calrovia.plugin.ble.data.tracker.file.ATFileConfirm;
import com.calrovia.plugin.ble.data.tracker.file.ATFileDetails;
import com.calrovia.plugin.ble.data.tracker.file.ATFileList;
import com.calrovia.plugin.ble.data.tracker.file.ATFileSummary;

public final class ATDataProfile {

    private ATDataProfile() {
    }

    /** The record the bytes hold, from the device with this id; null for no bytes. */
    public static ATDeviceData parseData(byte[] data, String sourceId) {
        if (data == null || data.length == 0) {
            return null;
        }
        ATDeviceData record = create(data[0] & 0xff, data);
        record.setCmd(data[0] & 0xff);
        record.setBroadcastId(sourceId);
        return record;
    }

    private static ATDeviceData create(int cmd, byte[] data) {
        switch (cmd) {
            case 0x1A: return new ATWorkStateData(data);
            case 0x50: return new ATDeviceInfo(data);
            case 0x51: return new ATStepSummary(data);
            case 0x53: return new ATHeartRateData(data);
            case 0x58: return new ATStandTimeSummary(data);
            case 0x5B: return new ATBuriedPointData(data);
            case 0x62: case 0x63: return new ATBurnCodeData(data);
            case 0x67: return new ATConfigItemData(data);
            case 0x14: return new ATExerciseData(data);
            case 0x82: return new ATSleepReportData(data);
            case 0x83: return new ATBloodOxygenData(data);
            case 0x84: return new ATMeditationData(data);
            case 0x85: return new ATRestingHeartRate(data);
            case 0x86: return new ATStepRecordData(data);
            case 0x87: return new ATChargeRecordData(data);
            case 0x8B: return new ATUploadDoneNotify(data);
            case 0xB9: return new ATDialSyncStatusData(data);
            case 0xC0: return new ATControlData(data);
            case 0xE1: return new ATExerciseNotify(data);
            case 0xE3: return new ATPairConfirmRequest(data);
            case 0xE4: return new ATExerciseSpeed(data);
            case 0xE5: return new ATExerciseHeartRate(data);
            case 0xE6: return new ATExerciseCalories(data);
            case 0xF9: return new ATDialInfoResp(data);
            case 0x20: case 0x40: return new ATFileSummary(data);
            case 0x21: case 0x41: return new ATFileConfirm(data);
            case 0x22: case 0x42: return new ATFileCompleted(data);
            case 0x23: case 0x43: return new ATFileCancel(data);
            case 0x24: case 0x44: return new ATFileList(data);
            case 0x25: case 0x45: return new ATFileDetails(data);
            default: return new ATUndefinedData(data);
        }
    }
}
