// Stand-in for the tracker SDK's ATUserInfo, which no registry serves: the user's body data a device is given.
package com.calrovia.plugin.ble.data.tracker;

public class ATUserInfo {
    protected float weight;
    protected float height;
    protected int age;
    protected int userGender;
    protected boolean athlete;
    protected int athleteActivityLevel;

    /** Kilograms. */
    public float getWeight() {
        return weight;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    /** Metres. */
    public float getHeight() {
        return height;
    }

    public int getAge() {
        return age;
    }

    /** 1 male, 2 female. */
    public int getUserGender() {
        return userGender;
    }

    public boolean isAthlete() {
        return athlete;
    }

    public int getAthleteActivityLevel() {
        return athleteActivityLevel;
    }

    @Override
    public String toString() {
        return "ATUserInfo{weight=" + weight + ", height=" + height + ", age=" + age + ", gender=" + userGender
                + ", athlete=" + athlete + ", level=" + athleteActivityLevel + '}';
    }
}
