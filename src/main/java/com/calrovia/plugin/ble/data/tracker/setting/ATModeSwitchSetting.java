/*
 * Encodes a device mode switch as the bytes that ByteUtils.stringToBytes produces from the mode's
 * string value, with no command or length byte in front. encodeCmdBytes returns null when no
 * usable mode is set.
 */
package com.calrovia.plugin.ble.data.tracker.setting;

import com.calrovia.plugin.ble.data.LSDeviceSyncSetting;
import com.calrovia.plugin.ble.utils.ByteUtils;

import java.nio.ByteBuffer;
import java.util.Arrays;

public class ATModeSwitchSetting extends LSDeviceSyncSetting {
    /**
     * 设备工作模式
     */
    private ATDeviceMode mode;

    /**
     * 构造器，初始化模式设置的必要参数
     *
     * @param mode 要设置的设备模式
     */
    public ATModeSwitchSetting(ATDeviceMode mode) {
        this.mode = mode;
    }

    @Override
    public byte[] encodeCmdBytes() {
        // A null result means there is nothing to send, both for a missing mode and for Undefined.
        if (mode == null || mode == ATDeviceMode.Undefined) {
            return null;
        }

        byte[] bytes = ByteUtils.stringToBytes(mode.getValue());

        ByteBuffer buffer = ByteBuffer.allocate(bytes.length);
        buffer.put(bytes);
        // The buffer is sized to exactly the converted bytes, so the copy holds all of them.
        return Arrays.copyOf(buffer.array(), buffer.position());
    }

    @Override
    public int getCmd() {
        // Calling getCmd also stores 0 in the inherited cmd field.
        this.cmd = 0;
        return 0;
    }

    public ATDeviceMode getMode() {
        return mode;
    }

    public void setMode(ATDeviceMode mode) {
        this.mode = mode;
    }

    @Override
    public String toString() {
        return "ATModeSwitchSetting{" + "," +
                "mode=" + mode +
                '}';
    }
}
