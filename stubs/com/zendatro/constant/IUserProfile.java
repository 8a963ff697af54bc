// Stand-in for the HC03 SDK's user profile, which no registry serves: who the ECG is taken from.
package com.zendatro.constant;

public interface IUserProfile {
    String getUserId();

    int getGender();

    int getAge();

    int getHeight();

    int getWeight();
}
