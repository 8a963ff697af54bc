// Stand-in for the scale SDK's bioimpedance tool, which no registry serves: fat-free mass from the published
// Deurenberg et al. (1991) equation, FFM = 0.34 H(cm)²/Z + 15.34 H(m) + 0.273 W - 0.127 age + 4.56 sex - 12.44.
package com.calrovia.algorithm.bia;

public class biaTool {
    private static final biaTool instance = new biaTool();

    public static biaTool getInstance() {
        return instance;
    }

    /** Height in metres, weight in kg, sex 1 = male, impedance in ohm; error_code 1 on an input out of range. */
    public BIAResult getBIAResult(float height, float weight, int age, int sex, float impedance) {
        BIAResult result = new BIAResult();
        if (height <= 0 || weight <= 0 || impedance <= 0 || age < 0) {
            result.error_code = 1;
            return result;
        }
        float heightCm = height * 100;
        float fatFree = 0.34f * heightCm * heightCm / impedance + 15.34f * height + 0.273f * weight
                - 0.127f * age + 4.56f * (sex == 1 ? 1 : 0) - 12.44f;
        result.FMP = Math.round((weight - fatFree) / weight * 1000) / 10f;
        return result;
    }
}
