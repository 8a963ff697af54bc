/*
 * Builds the command that writes a device type, device id and manufacture data to a tracker.
 * encodeCmdBytes puts the command byte from getCmd first. It then adds the type and id as strings
 * of fixed width 15 and 12, followed by the manufacture data decoded from hex.
 */
package com.calrovia.plugin.ble.data.tracker.setting;

import com.calrovia.plugin.ble.data.LSDeviceSyncSetting;
import com.calrovia.plugin.ble.utils.ByteUtils;

import java.nio.ByteBuffer;
import java.util.Arrays;

public class ATBurnCodeSetting extends LSDeviceSyncSetting {
    private String deviceType = "gh_000000000000";
    private String deviceId;
    private String manufactureData;
    private static final int LEN_DEVICE_TYPE = 15;
    private static final int LEN_DEVICE_ID = 12;
    private static final int LEN_MANUFACTURE_DATA = 6;

    @Override
    public byte[] encodeCmdBytes() {
        // A non-empty deviceId and a non-null manufactureData are both required; otherwise no
        // command is built.
        if (null == deviceId || deviceId.length() == 0) {
            return null;
        }
        if (manufactureData == null) {
            return null;
        }
        byte[] devType = ByteUtils.stringToFixedBytes(deviceType, LEN_DEVICE_TYPE);
        byte[] devId = ByteUtils.stringToFixedBytes(deviceId, LEN_DEVICE_ID);
        byte[] data = ByteUtils.hexStringToBytes(manufactureData);
        // The buffer is sized exactly from the parts, so copyOf returns all of it. For example,
        // 15- and 12-byte strings plus 6 decoded bytes give 1 + 15 + 12 + 6 = 34.
        int len = 1 + devType.length + devId.length + data.length;
        ByteBuffer buffer = ByteBuffer.allocate(len);
        buffer.put((byte) getCmd());
        buffer.put(devType);
        buffer.put(devId);
        buffer.put(data);
        return Arrays.copyOf(buffer.array(), buffer.position());
    }

    @Override
    public int getCmd() {
        // Sets the inherited cmd field as well as returning 0x62, so cmd holds that value after
        // any call.
        cmd = 0x62;
        return cmd;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getManufactureData() {
        return manufactureData;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setManufactureData(String manufactureData) {
        this.manufactureData = manufactureData;
    }

    @Override
    public String toString() {
        return "ATBurnCodeSetting{" +
                ", deviceType='" + deviceType + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", manufactureData='" + manufactureData + '\'' +
                '}';
    }
}
