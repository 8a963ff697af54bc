/*
 * Builds the tracker control command as a six-byte big-endian frame: command code, a four-byte
 * flag, then one state byte. The state comes from the constructor or setter, while the factory
 * mode string is only stored and printed, never encoded.
 */
package com.calrovia.plugin.ble.data.tracker.setting;

import com.calrovia.plugin.ble.data.LSDeviceSyncSetting;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

/**
 * Description : 控制命令
 */
public class ATStatusControlSetting extends LSDeviceSyncSetting {

    /**
     * Set to zero by the constructor and written as the four bytes after the command code.
     */
    private int flag;

    //状态
    private int state;

    //进入特殊模式
    private String factoryMode;


    public ATStatusControlSetting(int state) {
        this.state = state;
        this.flag = 0;
    }

    @Override
    public byte[] encodeCmdBytes() {
        try {
            // The sizes add up as 1 + 4 + 1 = 6, so state 1 encodes as A9 00 00 00 00 01.
            ByteBuffer byteBuffer = ByteBuffer.allocate(6).order(ByteOrder.BIG_ENDIAN);
            byteBuffer.put((byte) getCmd());
            byteBuffer.putInt(flag);
            // Only the low eight bits of state survive the cast.
            byteBuffer.put((byte) state);
            byte[] requestBytes = Arrays.copyOf(byteBuffer.array(), byteBuffer.position());
            return requestBytes;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public int getCmd() {
        // Also stores 0xA9 in the inherited cmd field each time it is read.
        cmd = 0xA9;
        return cmd;
    }

    public String getFactoryMode() {
        return factoryMode;
    }

    public void setFactoryMode(String factoryMode) {
        this.factoryMode = factoryMode;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    @Override
    public String toString() {
        return "ATStatusControlSetting{" +
                ", flag=" + flag +
                ", state=" + state +
                ", factoryMode='" + factoryMode + '\'' +
                '}';
    }
}
