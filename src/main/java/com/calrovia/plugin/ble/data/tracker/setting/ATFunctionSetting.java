/*
 * Encodes a 10-byte 0xAD command that switches one device function on or off. The type's command
 * value is written as a two-byte big-endian field. Seven flag bytes follow, and the last of them
 * gets the one bit that matches the type, but only when enable is true. A type must be set before
 * encoding, because getType().command is read first.
 */
package com.calrovia.plugin.ble.data.tracker.setting;

import com.calrovia.plugin.ble.data.LSDeviceSyncSetting;
import com.calrovia.plugin.ble.utils.ByteUtils;

/**
 当前功能开关标识（最后一个字节）。
 0x01：心率数据采集；
 0x02：亮屏；
 0x04：手动运动模式；
 0x08：低电量提醒；
 0x10：滚动显示。
 */
public class ATFunctionSetting extends LSDeviceSyncSetting{

    /**
     * 当前功能开关标识。
     */
    private ATFunctionType type;

    /**
     * 是否启用 开关标识
     */
    private boolean enable;

    private ATFunctionSetting(){
    }

    public ATFunctionSetting(boolean enable ,ATFunctionType type){
        this.type = type;
        this.enable = enable;
    }

    @Override
    public byte[] encodeCmdBytes() {
        // Size is 1 + 2 + 7 = 10, so the flag byte temp[6] ends up at data[9], the final byte.
        int length = 1 + 2 + 7;
        byte[] data = new byte[length];
        data[0] = (byte)getCmd();

        int index = 1;
        // The cast keeps only the low 16 bits of command, and a null type throws
        // NullPointerException here.
        byte[] atFunctionTypeBytes = ByteUtils.shortToBytesBigEndian((short)getType().command);
        System.arraycopy(atFunctionTypeBytes,0,data,index,atFunctionTypeBytes.length);
        index+=atFunctionTypeBytes.length;

        byte[] temp = new byte[7];

        // At most one branch matches, so temp[6] carries at most one bit. If enable is false, or
        // the type is none of these five, all seven bytes stay zero. For example,
        // ManualExerciseMode enabled gives a last byte of 0x04.
        if(getType() == ATFunctionType.ScreenPowerOn) {
            // 亮屏
            temp[6] |= isEnable()? 0x02 : 0x00;
        }
        if(getType() == ATFunctionType.ManualExerciseMode) {
            // 手动运动模式
            temp[6] |= isEnable()? 0x04 : 0x00;
        }
        if(getType() == ATFunctionType.LowBatteryReminder) {
            // 低电量提醒
            temp[6] |= isEnable()? 0x08 : 0x00;
        }
        if(getType() == ATFunctionType.HeartbeatDataCollect) {
            // 心率数据采集
            temp[6] |= isEnable()? 0x01 : 0x00;
        }

        if(getType() == ATFunctionType.scrollDisplay) {
            // 滚动显示
            temp[6] |= isEnable()? 0x10 : 0x00;
        }

        System.arraycopy(temp,0,data,index,7);
        return data;
    }

    @Override
    public int getCmd() {
        // Like every getCmd here, this stores 0xAD in the inherited cmd field as a side effect.
        cmd = 0xAD;
        return cmd;
    }

    public ATFunctionType getType() {
        return type;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setType(ATFunctionType type) {
        this.type = type;
    }
}
