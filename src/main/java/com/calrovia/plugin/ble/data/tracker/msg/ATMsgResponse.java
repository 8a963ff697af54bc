/*
 * Parses a device reply to a message command, read big-endian: command, customer id, product id
 * and a two-byte option code, then, unless the option is the message summary, the message type, a
 * 4-byte message id, the operation code and the result state. Fields are set in read order and
 * never reset, so a short reply keeps what was read before the data ran out and older values for
 * the rest.
 */
package com.calrovia.plugin.ble.data.tracker.msg;

import com.calrovia.plugin.ble.data.tracker.ATDeviceData;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 消息指令应答解析父类
 */
public class ATMsgResponse extends ATDeviceData {
    protected int msgType;
    /**
     * 消息id
     */
    protected int msgId;
    protected ATMsgOptions options;
    /**
     * 操作指令
     */
    protected int opCmd;
    /**
     * 执行操作的结果
     */
    protected int state;
    /**
     * Filled by parse but exposed through no getter here.
     */
    protected int customerId;
    protected int productId;

    public ATMsgResponse(byte[] cmd) {
        super(cmd);
    }

    public int getMsgId() {
        return msgId;
    }

    public int getMsgType() {
        return msgType;
    }

    public int getOpCmd() {
        return opCmd;
    }

    public ATMsgOptions getOptions() {
        return options;
    }

    public int getState() {
        return state;
    }

    @Override
    public void parse(byte[] message) {
        // Null or empty input changes nothing.
        if (message == null || message.length <= 0)
            return;
        try {
            ByteBuffer buffer = ByteBuffer.wrap(message).order(ByteOrder.BIG_ENDIAN);
            cmd = toUnsignedInt(buffer.get());
            customerId = toUnsignedInt(buffer.get());
            productId = toUnsignedInt(buffer.get());

            options = ATMsgOptions.getMessageOptions(toUnsignedInt(buffer.getShort()));

            // A summary reply carries no per-message fields, so parsing stops after the options.
            if (options == ATMsgOptions.MessageSummary)
                return;

            msgType = toUnsignedInt(buffer.get());
            msgId = buffer.getInt();
            opCmd = toUnsignedInt(buffer.get());
            state = toUnsignedInt(buffer.get());

        } catch (Exception e) {
            // Too-short input throws from the buffer; the error is only printed and parse returns
            // normally.
            e.printStackTrace();
        }
    }

    public void setMsgId(int msgId) {
        this.msgId = msgId;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public void setOpCmd(int opCmd) {
        this.opCmd = opCmd;
    }

    public void setOptions(ATMsgOptions options) {
        this.options = options;
    }

    public void setState(int state) {
        this.state = state;
    }

    @Override
    public String toString() {
        return "ATMsgResponse{" +
                ", msgType=" + msgType +
                ", msgId=" + msgId +
                ", options=" + options +
                ", opCmd=" + opCmd +
                ", state=" + state +
                '}';
    }
}
