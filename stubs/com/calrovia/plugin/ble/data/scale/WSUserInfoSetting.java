// Stand-in for the scale SDK's WSUserInfoSetting, which no registry serves: the user info command of the A6 scale,
// one frame of cmd, gender, age, height (cm), weight (0.01 kg, big-endian), athlete flag and level.
package com.calrovia.plugin.ble.data.scale;

import com.calrovia.plugin.ble.data.LSDeviceSyncSetting;
import com.calrovia.plugin.ble.device.proto.scale.message.ScalePacket;

import java.nio.ByteBuffer;

public class WSUserInfoSetting extends LSDeviceSyncSetting {
    private int gender;
    private int age;
    private float height;
    private float weight;
    private boolean athlete;
    private int athleteLevel;

    @Override
    public byte[] encodeCmdBytes() {
        byte[] content = ByteBuffer.allocate(10).putShort((short) getCmd()).put((byte) gender).put((byte) age)
                .putShort((short) Math.round(height * 100)).putShort((short) Math.round(weight * 100))
                .put((byte) (athlete ? 1 : 0)).put((byte) athleteLevel).array();
        ScalePacket packet = new ScalePacket(false);
        packet.setContent(content);
        packet.setFrameCount(1);
        return packet.toBytes();
    }

    @Override
    public int getCmd() {
        cmd = LSScaleCmd.PushUserInfo.getValue();
        return cmd;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setAge(int age) {
        this.age = age;
    }

    /** Metres. */
    public void setHeight(float height) {
        this.height = height;
    }

    /** Kilograms. */
    public void setWeight(float weight) {
        this.weight = weight;
    }

    public void setAthlete(boolean athlete) {
        this.athlete = athlete;
    }

    public void setAthleteLevel(int athleteLevel) {
        this.athleteLevel = athleteLevel;
    }

    @Override
    public String toString() {
        return "WSUserInfoSetting{gender=" + gender + ", age=" + age + ", height=" + height + ", weight=" + weight
                + ", athlete=" + athlete + ", level=" + athleteLevel + '}';
    }
}
