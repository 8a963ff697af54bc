/*
 * Builds the 9-byte 0xAB sync command that carries a speed and a distance. encodeCmdBytes writes
 * the command byte from getCmd, two zero reserved bytes, the speed as two big-endian bytes, and
 * then the distance as the bytes ByteUtils.intToBytes returns.
 */
package com.calrovia.plugin.ble.data.tracker.setting;

import com.calrovia.plugin.ble.data.LSDeviceSyncSetting;
import com.calrovia.plugin.ble.utils.ByteUtils;

/**
 * 命令号：0XAB
 * 数据格式：命令号(1) + 预留位(2) + 速度(2) + 距离(4)
 */
public class ATExerciseInfoSetting extends LSDeviceSyncSetting {

    /**
     * 速度
     */
    private short speed;
    /**
     * 距离
     */
    private int distance;


    private ATExerciseInfoSetting() {
    }

    public ATExerciseInfoSetting(short speed, int distance) {
        this.speed = speed;
        this.distance = distance;
    }

    @Override
    public byte[] encodeCmdBytes() {
        // Size is 1 + 2 + 2 + 4 = 9. The distance is copied at offset 5, so arraycopy throws if
        // intToBytes returns more than 4 bytes.
        int length = 1 + 2 + 2 + 4;
        byte[] data = new byte[length];

        data[0] = (byte) getCmd();
        int index = 1;
        //预留位
        byte[] reserve = new byte[2];
        // A new byte array is already all zeros, so this copy leaves offsets 1–2 as 0x00 and only
        // moves index on to 3.
        System.arraycopy(reserve, 0, data, index, reserve.length);
        index += reserve.length;

        // 速度
        byte[] speedBytes = ByteUtils.shortToBytesBigEndian(getSpeed());
        System.arraycopy(speedBytes, 0, data, index, speedBytes.length);
        index += speedBytes.length;

        // 距离
        byte[] locationLenByte = ByteUtils.intToBytes(getDistance());
        System.arraycopy(locationLenByte, 0, data, index, locationLenByte.length);
        return data;
    }


    @Override
    public int getCmd() {
        // Each call also writes 0xAB into the inherited cmd field, so that field holds this value
        // only after getCmd has run.
        cmd = 0xAB;
        return cmd;
    }

    public int getDistance() {
        return distance;
    }

    public short getSpeed() {
        return speed;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public void setSpeed(short speed) {
        this.speed = speed;
    }

    @Override
    public String toString() {
        return "ATExerciseInfoSetting{" +
                "speed=" + speed +
                ", distance=" + distance +
                '}';
    }
}
