// Stand-in for the tracker SDK's ATDataType, which no registry serves: the kinds of tracker records.
package com.calrovia.plugin.ble.data.tracker.config;

public enum ATDataType {
    ATStepSummary, ATHeartRateData, ATExerciseData, ATExerciseHeartRate, ATExerciseCalories, ATExerciseSpeed,
    ATExerciseNotify, ATControlData, ATBuriedPointData, ATMeditationData, ATBloodOxygenData, ATSleepReportData,
    ATRestingHeartRate, ATChargeRecordData, ATUploadDoneNotify, ATStepRecordData, ATConfigItemData, ATStandTimeSummary,
    ATDrinkItem
}
