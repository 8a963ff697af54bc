/*
 * Represents one exercise goal: an on/off state, a goal type and a target value. Unlike the config
 * items it does not extend ATConfigItem and has no encoder. It is either built from a type and
 * value, with state false, or parsed from seven big-endian bytes: a state byte, an unsigned
 * two-byte type code mapped through ATEncourageType.parseTargetType, and a four-byte value.
 */
package com.calrovia.plugin.ble.data.tracker.config;

import com.calrovia.plugin.ble.data.tracker.setting.ATEncourageType;
import com.calrovia.plugin.ble.utils.ByteUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 运动目标配置项
 */
public class ATTargetItem {


    private ATEncourageType type;
    private int value;
    private boolean state;

    public ATTargetItem(ATEncourageType type, int value) {
        this.type = type;
        this.value = value;
    }


    public ATTargetItem(byte[] projectData) {
        try {
            // Arrays shorter than seven bytes are skipped without error, leaving type null, value
            // 0 and state false. Bytes past the seventh are ignored.
            if (projectData != null && projectData.length >= 7) {
                ByteBuffer buffer = ByteBuffer.wrap(projectData).order(ByteOrder.BIG_ENDIAN);
                // Only a state byte of exactly 1 counts as on.
                state = ByteUtils.toUnsigned(buffer.get()) == 1;
                type = ATEncourageType.parseTargetType(ByteUtils.shortToUnsigned(buffer.getShort()));
                // getInt is signed, so a value whose top bit is set, such as 0xFFFFFFFF, becomes
                // negative (-1 here).
                value = buffer.getInt();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public ATEncourageType getType() {
        return type;
    }

    public int getValue() {
        return value;
    }

    public boolean isState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    public void setType(ATEncourageType type) {
        this.type = type;
    }

    public void setValue(int value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return "ATTargetItem{" +
                ", state=" + state +
                ", type=" + type +
                ", value=" + value +
                '}';
    }
}
