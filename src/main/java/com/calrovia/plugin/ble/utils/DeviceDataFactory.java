/*
 * Turns a requested tracker data type into a parsed sample object: it picks a fixed hex packet for
 * that type, turns the dash-separated text into bytes and hands them to the matching AT*
 * constructor. Some packets have the current UTC time bytes from AppCategoryCodec spliced in, so
 * their content changes from call to call, while the others are constant. Calls share no state,
 * and types without a branch give null.
 */
package com.calrovia.plugin.ble.utils;

import com.calrovia.plugin.ble.data.tracker.ATBloodOxygenData;
import com.calrovia.plugin.ble.data.tracker.ATBuriedPointData;
import com.calrovia.plugin.ble.data.tracker.ATChargeRecordData;
import com.calrovia.plugin.ble.data.tracker.ATConfigItemData;
import com.calrovia.plugin.ble.data.tracker.ATControlData;
import com.calrovia.plugin.ble.data.tracker.ATDeviceData;
import com.calrovia.plugin.ble.data.tracker.ATExerciseCalories;
import com.calrovia.plugin.ble.data.tracker.ATExerciseData;
import com.calrovia.plugin.ble.data.tracker.ATExerciseHeartRate;
import com.calrovia.plugin.ble.data.tracker.ATExerciseNotify;
import com.calrovia.plugin.ble.data.tracker.ATExerciseSpeed;
import com.calrovia.plugin.ble.data.tracker.ATHeartRateData;
import com.calrovia.plugin.ble.data.tracker.ATMeditationData;
import com.calrovia.plugin.ble.data.tracker.ATRestingHeartRate;
import com.calrovia.plugin.ble.data.tracker.ATSleepReportData;
import com.calrovia.plugin.ble.data.tracker.ATStandTimeSummary;
import com.calrovia.plugin.ble.data.tracker.ATStepRecordData;
import com.calrovia.plugin.ble.data.tracker.ATStepSummary;
import com.calrovia.plugin.ble.data.tracker.ATUploadDoneNotify;
import com.calrovia.plugin.ble.data.tracker.config.ATDataType;

/**
 * Builds sample tracker data objects from fixed hex packets for each data type.
 */

public class DeviceDataFactory {

    /**
     * The parameter's name obscures the imported ATDataType type inside this method, so every
     * comparison spells out the enum's full name. Enum constants are singletons, so identity
     * comparison with == is enough. The checks run in order and the first match returns. A null
     * argument matches none of the tests and returns null without throwing.
     */
    public static ATDeviceData createDeviceData(ATDataType ATDataType) {

        // current time bytes, inserted into the packets that carry a timestamp
        String deviceDataIdentifier = ByteUtils.bytesToDashHex(com.calrovia.plugin.ble.device.proto.A5.parser.AppCategoryCodec.getUtcBytes());
        byte[] source;
        String sourceText;
        if (ATDataType == com.calrovia.plugin.ble.data.tracker.config.ATDataType.ATStepSummary) {
            // The time bytes follow a leading byte and three zero bytes; everything after them is
            // constant.
            sourceText = "51-00-00-00-" + deviceDataIdentifier + "-F0-00-FF-00-00-00-00-00-00-00-00-D7";
            // Dashes exist only for readability, and removing them leaves the continuous hex text
            // the converter receives; for example, "C0-02" becomes "C002". Every branch below
            // repeats this same step.
            source = ByteUtils.hexStringToBytesUpper(sourceText.replace("-", ""));
            return new ATStepSummary(source);
        }
        if (ATDataType == com.calrovia.plugin.ble.data.tracker.config.ATDataType.ATHeartRateData) {
            // One leading byte comes first, then the time bytes, then a constant tail.
            sourceText = "53-" + deviceDataIdentifier + "-05-00-00-00-01-4D";
            source = ByteUtils.hexStringToBytesUpper(sourceText.replace("-", ""));
            return new ATHeartRateData(source);
        }

        if (ATDataType == com.calrovia.plugin.ble.data.tracker.config.ATDataType.ATExerciseData) {
            // Packets without the time identifier, such as this one, are fully constant, so the
            // object built from them is the same on every call.
            sourceText = "14-02-00-60-FE-29-B7-60-FE-2A-6E-00-B5-00-00-01-23-00-00-00-B2-00-28-5C-69-00-60-50-6D-60-00-F6-01-45-00-D7-00-BA-00-1C";
            source = ByteUtils.hexStringToBytesUpper(sourceText.replace("-", ""));
            return new ATExerciseData(source);
        }

        if (ATDataType == com.calrovia.plugin.ble.data.tracker.config.ATDataType.ATExerciseHeartRate) {
            sourceText = "E5-02-00-60-FE-31-9C-0C-00-00-00-03-64-49-4E";
            source = ByteUtils.hexStringToBytesUpper(sourceText.replace("-", ""));
            return new ATExerciseHeartRate(source);
        }

        if (ATDataType == com.calrovia.plugin.ble.data.tracker.config.ATDataType.ATExerciseCalories) {
            sourceText = "E6-02-00-60-FE-29-B7-0C-00-00-00-03-00-00-05-DC-09-C4";
            source = ByteUtils.hexStringToBytesUpper(sourceText.replace("-", ""));
            return new ATExerciseCalories(source);
        }

        if (ATDataType == com.calrovia.plugin.ble.data.tracker.config.ATDataType.ATExerciseSpeed) {
            sourceText = "E4-02-00-60-FE-29-B7-0C-00-00-00-03-06-E4-03-D7-03-D7-00-00-00-00-00-00";
            source = ByteUtils.hexStringToBytesUpper(sourceText.replace("-", ""));
            return new ATExerciseSpeed(source);
        }

        if (ATDataType == com.calrovia.plugin.ble.data.tracker.config.ATDataType.ATExerciseNotify) {
            sourceText = "E1-01-01-01-00-00-00-00-00-00";
            source = ByteUtils.hexStringToBytesUpper(sourceText.replace("-", ""));
            return new ATExerciseNotify(source);
        }

        if (ATDataType == com.calrovia.plugin.ble.data.tracker.config.ATDataType.ATControlData) {
            // This is the shortest packet here, two bytes after the dashes are removed.
            sourceText = "C0-02";
            source = ByteUtils.hexStringToBytesUpper(sourceText.replace("-", ""));
            return new ATControlData(source);
        }

        if (ATDataType == com.calrovia.plugin.ble.data.tracker.config.ATDataType.ATBuriedPointData) {
            sourceText = "5B-00-17-00-00-00-0B-60-FE-2F-8C-00-00-00-1F-60-FE-2F-8D-00-08-04-1E-60-FE-2F-8E-00-09-22-23-60-FE-2F-91-00-08-0B-1C-60-FE-2F-92-00-08-31-23-60-FE-2F-93-00-5A-24-23-60-FE-2F-94-00-14-19-1C-60-FE-2F-97-00-5A-00-1C-60-FE-2F-99-00-08-28-23-60-FE-2F-9A-00-09-22-23-60-FE-2F-9C-00-6A-19-1C-E4-B9-0C-CF";
            source = ByteUtils.hexStringToBytesUpper(sourceText.replace("-", ""));
            return new ATBuriedPointData(source);
        }

        if (ATDataType == com.calrovia.plugin.ble.data.tracker.config.ATDataType.ATMeditationData) {
            // Same layout as the resting heart rate branch below: seven fixed bytes, then the time
            // bytes, then two trailing bytes. Only the first byte and the tail differ.
            sourceText = "84-00-01-00-00-00-01-" + deviceDataIdentifier + "-00-1E";
            source = ByteUtils.hexStringToBytesUpper(sourceText.replace("-", ""));
            return new ATMeditationData(source);
        }
        if (ATDataType == com.calrovia.plugin.ble.data.tracker.config.ATDataType.ATBloodOxygenData) {
            // Unlike the neighbouring meditation and resting heart rate packets, this one inserts
            // no current time and is constant.
            sourceText = "83-00-01-00-00-00-01-60-FE-30-A5-61-00";
            source = ByteUtils.hexStringToBytesUpper(sourceText.replace("-", ""));
            return new ATBloodOxygenData(source);
        }

        if (ATDataType == com.calrovia.plugin.ble.data.tracker.config.ATDataType.ATSleepReportData) {
            sourceText = "82-60-FD-7C-70-60-FD-FB-00-00-00-00-00-00-00-00-00-00-00-00-01-00-00-00-03-00-00-00-05-02-01-01-00-01-01-01-60-FD-7C-70-60-FD-FB-00-03-00-00-00-09";
            source = ByteUtils.hexStringToBytesUpper(sourceText.replace("-", ""));
            return new ATSleepReportData(source);
        }
        if (ATDataType == com.calrovia.plugin.ble.data.tracker.config.ATDataType.ATRestingHeartRate) {
            sourceText = "85-00-01-00-00-00-01-" + deviceDataIdentifier + "-61-4D";
            source = ByteUtils.hexStringToBytesUpper(sourceText.replace("-", ""));
            return new ATRestingHeartRate(source);
        }
        if (ATDataType == com.calrovia.plugin.ble.data.tracker.config.ATDataType.ATChargeRecordData) {
            sourceText = "87-00-00-00-00-00-00-00-00-00-00";
            source = ByteUtils.hexStringToBytesUpper(sourceText.replace("-", ""));
            return new ATChargeRecordData(source);
        }
        if (ATDataType == com.calrovia.plugin.ble.data.tracker.config.ATDataType.ATUploadDoneNotify) {
            sourceText = "8B-07-00-00-00-00-00-00-00-00-00-00-00-00-00-00-00-00-00-00-00-00-00-00-00-00-00-00-00-00-00-00-00-00";
            source = ByteUtils.hexStringToBytesUpper(sourceText.replace("-", ""));
            return new ATUploadDoneNotify(source);
        }

        if (ATDataType == com.calrovia.plugin.ble.data.tracker.config.ATDataType.ATStepRecordData) {
            sourceText = "86-60-80-35-26-0F-01-B0-00-40-00-07-00-00-04-21-00-00-04-21-00-00-04-21-00-00-04-21-00-00-04-21-00-00-04-21-00-00-04-21";
            source = ByteUtils.hexStringToBytesUpper(sourceText.replace("-", ""));
            return new ATStepRecordData(source);
        }
        if (ATDataType == com.calrovia.plugin.ble.data.tracker.config.ATDataType.ATConfigItemData) {
            sourceText = "67-0B-01-16-07-01-00-00-00-00-00-7F";
            source = ByteUtils.hexStringToBytesUpper(sourceText.replace("-", ""));
            return new ATConfigItemData(source);
        }
        if (ATDataType == com.calrovia.plugin.ble.data.tracker.config.ATDataType.ATStandTimeSummary) {
            // The last branch that splices in the current time bytes, placed after three leading
            // bytes.
            sourceText = "58-01-08-" + deviceDataIdentifier + "-00-00-00-07";
            source = ByteUtils.hexStringToBytesUpper(sourceText.replace("-", ""));
            return new ATStandTimeSummary(source);
        }

        // ATDrinkItem has no class of its own here. Its packet is parsed as ATConfigItemData, like
        // the config item branch, but from a six-byte packet.
        if (ATDataType == com.calrovia.plugin.ble.data.tracker.config.ATDataType.ATDrinkItem) {
            sourceText = "67-0B-01-23-01-00";


            source = ByteUtils.hexStringToBytesUpper(sourceText.replace("-", ""));
            return new ATConfigItemData(source);
        }
        // Reached for any type not tested above, including null, so callers must handle a null
        // result.
        return null;
    }
}
