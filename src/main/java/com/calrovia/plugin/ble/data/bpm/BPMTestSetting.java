/*
 * Encodes one test command as the type code, a fixed byte 8 and the bind key bytes; getCmd reports
 * the type code through the inherited cmd field.
 */
package com.calrovia.plugin.ble.data.bpm;

import com.calrovia.plugin.ble.data.LSDeviceSyncSetting;
import com.calrovia.plugin.ble.utils.ByteUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

/**
 * 描述: 血压计参数配置
 * 0x0a    用户绑定
 * 0x0b    用户解绑
 * 0xa5    用户登入
 * 0x80    读取配置状态
 * 0xff    获取手机的Mac地址
 */
public class BPMTestSetting extends LSDeviceSyncSetting {
    private BPMTestType type;
    private String key;

    public BPMTestSetting(BPMTestType type) {
        this.type = type;
    }

    @Override
    public byte[] encodeCmdBytes() {
        byte[] bindKeys = new byte[6];
        // With a null or empty key the default six-byte array is sent; otherwise the hex key sets
        // the length, so "A1B2C3D4E5F6" gives 6 bytes and an 8-byte command.
        if(key != null && key.length() > 0) {
            bindKeys = ByteUtils.hexStringToBytesUpper(key);
        }
        ByteBuffer buffer = ByteBuffer.allocate(20).order(ByteOrder.BIG_ENDIAN);
        // type must be non-null, and the key must decode to at most 18 bytes to fit the 20-byte
        // buffer.
        buffer.put((byte)type.getType());
        buffer.put((byte)8);
        buffer.put(bindKeys);
        return Arrays.copyOf(buffer.array(), buffer.position());
    }

    @Override
    public int getCmd() {
        cmd = type.getType();
        return cmd;
    }

    public String getKey() {
        return key;
    }

    public BPMTestType getType() {
        return type;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setType(BPMTestType type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "BPMConfigSetting{" +
                "type=" + type +
                ", key='" + key + '\'' +
                '}';
    }
}
