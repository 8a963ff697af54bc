/*
 * Builds the command bytes for one of two device requests, start measuring or sync stored data,
 * for a chosen user. encodeCmdBytes writes a two-byte payload of user number and mode flag and
 * wraps it in a CommandPacket with the matching LSScaleCmd code; getCmd reports the BPMConfigType
 * code.
 */
package com.calrovia.plugin.ble.data.bpm;

import com.calrovia.plugin.ble.data.LSDeviceSyncSetting;
import com.calrovia.plugin.ble.data.scale.LSScaleCmd;
import com.calrovia.plugin.ble.device.proto.scale.message.CommandPacket;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class BPMConfigSetting extends LSDeviceSyncSetting {
    private BPMConfigType config;
    private int userNumber;

    public BPMConfigSetting(BPMConfigType config) {
        this.config = config;
    }

    public BPMConfigSetting(BPMConfigType config, int userNumber) {
        this.config = config;
        this.userNumber = userNumber;
    }

    @Override
    public byte[] encodeCmdBytes() {
        // A null config, or any type other than the two handled below, yields null instead of
        // bytes.
        if (config == null) return null;
        CommandPacket command;
        if (config == BPMConfigType.StartMeasuring) {
            ByteBuffer buffer = ByteBuffer.allocate(20).order(ByteOrder.BIG_ENDIAN);
            // Only the low 8 bits of userNumber are kept, so 257 is sent as 1; the payload is
            // [user, 0] here and [user, 1] for SyncData, cut from the 20-byte buffer down to the 2
            // bytes written.
            buffer.put((byte) this.userNumber);
            buffer.put((byte) 0);
            byte[] value = Arrays.copyOf(buffer.array(), buffer.position());
            command = new CommandPacket(LSScaleCmd.StartMeasuring, value);
        } else if (this.config == BPMConfigType.SyncData) {
            ByteBuffer buffer = ByteBuffer.allocate(20).order(ByteOrder.BIG_ENDIAN);
            buffer.put((byte) this.userNumber);
            buffer.put((byte) 1);
            byte[] value = Arrays.copyOf(buffer.array(), buffer.position());
            command = new CommandPacket(LSScaleCmd.SyncingDataBpm, value);
        }else {
            return null;
        }
        return command.toBytes();
    }

    @Override
    public int getCmd() {
        // Falls back to 0 when no config is set, and stores the result in the inherited cmd field
        // so later reads of it match.
        int cmd = this.config != null ? this.config.getCmd() : 0;
        this.cmd = cmd;
        return cmd;
    }

    public BPMConfigType getConfig() {
        return config;
    }

    public int getUserNumber() {
        return userNumber;
    }

    public void setConfig(BPMConfigType config) {
        this.config = config;
    }

    public void setUserNumber(int userNumber) {
        this.userNumber = userNumber;
    }
}
