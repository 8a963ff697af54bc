// Stand-in for the scale SDK's BPTimeSetting, which no registry serves: sets a blood pressure monitor's clock over the
// A6 protocol, one frame of cmd and the current UTC seconds (big-endian).
package com.calrovia.plugin.ble.data.bpm;

import com.calrovia.plugin.ble.data.LSDeviceSyncSetting;
import com.calrovia.plugin.ble.data.scale.LSScaleCmd;
import com.calrovia.plugin.ble.device.proto.scale.message.ScalePacket;

import java.nio.ByteBuffer;

public class BPTimeSetting extends LSDeviceSyncSetting {

    @Override
    public byte[] encodeCmdBytes() {
        byte[] content = ByteBuffer.allocate(6).putShort((short) getCmd())
                .putInt((int) (System.currentTimeMillis() / 1000)).array();
        ScalePacket packet = new ScalePacket(false);
        packet.setContent(content);
        packet.setFrameCount(1);
        return packet.toBytes();
    }

    @Override
    public int getCmd() {
        cmd = LSScaleCmd.PushBpmTime.getValue();
        return cmd;
    }
}
