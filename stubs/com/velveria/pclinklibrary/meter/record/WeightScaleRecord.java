// Stand-in for the meter library's weight scale record, which no registry serves: it keeps a weighing and the
// body composition the scale gives with it (0 where the scale gave none).
package com.velveria.pclinklibrary.meter.record;

import com.velveria.pclinklibrary.constant.PCLinkLibraryEnum.GenderType;

import java.util.Date;
import java.util.List;

public class WeightScaleRecord extends AbstractRecord {
    public final Date mMeasureTime;
    public final int mUserIndex;
    public final GenderType mSex;
    public final int mHeightCm;
    public final double mWeightKg;
    public final int mAge;
    public final double mBmi;
    public final int mImpedance;
    public final double mBodyFatPercent;
    public final int mImpedanceType;
    public final double mMuscleKg;
    public final double mBoneKg;
    public final double mBoneDensityT;

    public WeightScaleRecord(List<int[]> rawRxCmdList, Date measureTime, int userIndex, GenderType sex, int heightCm,
                             double weightKg, int age, double bmi, int impedance, double bodyFatPercent,
                             int impedanceType, double muscleKg, double boneKg, double boneDensityT) {
        super(rawRxCmdList);
        mMeasureTime = measureTime;
        mUserIndex = userIndex;
        mSex = sex;
        mHeightCm = heightCm;
        mWeightKg = weightKg;
        mAge = age;
        mBmi = bmi;
        mImpedance = impedance;
        mBodyFatPercent = bodyFatPercent;
        mImpedanceType = impedanceType;
        mMuscleKg = muscleKg;
        mBoneKg = boneKg;
        mBoneDensityT = boneDensityT;
    }
}
