/*
 * Encodes a query for stored messages of one type: command 144, two bytes of 1, the PushMessage
 * option with the 0xc000 bits set, then the bytes 2 and 0 and the message type, eight big-endian
 * bytes in all.
 */
package com.calrovia.plugin.ble.data.tracker.msg;

import com.calrovia.plugin.ble.data.LSDeviceSyncSetting;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

/**
 * 按消息类型查询消息
 */
public class ATMsgQuerySetting extends LSDeviceSyncSetting {

    private int msgType;

    public ATMsgQuerySetting(int msgType) {
        this.msgType = msgType;
    }

    @Override
    public byte[] encodeCmdBytes() {

        ByteBuffer buffer = ByteBuffer.allocate(20).order(ByteOrder.BIG_ENDIAN);
        buffer.put((byte) getCmd());
        buffer.put((byte) 1);
        buffer.put((byte) 1);

        int options = ATMsgOptions.PushMessage.getValue() | 0xc000;

        buffer.putShort((short) options);
        // 2 here marks a query, where ATMsgRemoveSetting writes 1 at the same place ahead of its
        // remove operation.
        buffer.put((byte) 2);
        buffer.put((byte) 0);
        buffer.put((byte) this.msgType);

        return Arrays.copyOf(buffer.array(), buffer.position());
    }

    @Override
    public int getCmd() {
        return cmd = 144;
    }

    @Override
    public String getMsgKey() {
        // The key starts with "258-".
        return String.format("%02d-%s", 258, super.getMsgKey());
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    @Override
    public String toString() {
        return "ATMsgQuerySetting{" +
                "msgType=" + msgType +
                '}';
    }
}
