/*
 * Encodes a request to delete messages on the device: command 144, two bytes of 1, the PushMessage
 * option with the 0xc000 bits set, then 1, the remove operation code and the message type,
 * followed by data for the operation. Removing by message id adds the 4-byte value; removing by
 * time adds start and end as 4-byte ints; other operations add nothing.
 */
package com.calrovia.plugin.ble.data.tracker.msg;

import com.calrovia.plugin.ble.data.LSDeviceSyncSetting;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

/**
 * 移除消息
 */
public class ATMsgRemoveSetting extends LSDeviceSyncSetting {

    private ATMsgRemove removeOp;
    private int value;
    /* 消息类型，未指定时为 1 */
    private int msgType;
    /* 按时间移除时的起止时间 */
    private long startUtc;
    private long endUtc;

    public ATMsgRemoveSetting(ATMsgRemove removeOp, int msgType, int value) {
        this.removeOp = removeOp;
        // Zero or negative types become 1, so 0 is sent as 1; setMsgType does not apply this rule.
        this.msgType = msgType <= 0 ? 1 : msgType;
        this.value = value;
    }

    @Override
    public byte[] encodeCmdBytes() {

        if (removeOp == null)
            return null;

        // The longest form is 8 + 8 = 16 bytes, within the 30 allocated; the copy trims to what
        // was written.
        ByteBuffer buffer = ByteBuffer.allocate(30).order(ByteOrder.BIG_ENDIAN);
        buffer.put((byte) getCmd());
        buffer.put((byte) 1);
        buffer.put((byte) 1);

        int options = ATMsgOptions.PushMessage.getValue() | 0xc000;

        buffer.putShort((short) options);

        buffer.put((byte) 1);
        buffer.put((byte) removeOp.getValue());
        buffer.put((byte) msgType);

        if (ATMsgRemove.MessageId == removeOp) {
            buffer.putInt(value);
        }

        if (ATMsgRemove.Time == removeOp) {
            // Times are cut to 32 bits and stay 0 unless set through setStartUtc and setEndUtc.
            buffer.putInt((int) startUtc);
            buffer.putInt((int) endUtc);
        }

        return Arrays.copyOf(buffer.array(), buffer.position());
    }

    @Override
    public int getCmd() {
        return cmd = 144;
    }

    public long getEndUtc() {
        return endUtc;
    }

    @Override
    public String getMsgKey() {
        // The key starts with "257-".
        return String.format("%02d-%s", 257, super.getMsgKey());
    }

    public int getMsgType() {
        return msgType;
    }

    public ATMsgRemove getRemoveOp() {
        return removeOp;
    }

    public long getStartUtc() {
        return startUtc;
    }

    public int getValue() {
        return value;
    }

    public void setEndUtc(long endUtc) {
        this.endUtc = endUtc;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public void setRemoveOp(ATMsgRemove removeOp) {
        this.removeOp = removeOp;
    }

    public void setStartUtc(long startUtc) {
        this.startUtc = startUtc;
    }

    public void setValue(int value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return "ATMsgRemoveSetting{" +
                ", removeOp=" + removeOp +
                ", value=" + value +
                ", msgType=" + msgType +
                '}';
    }
}
