/*
 * Decodes a tracker's message summary packet into a list of ATMsgItem entries. parse reads a
 * big-endian buffer in this order: a command byte, two skipped bytes and a 16-bit options code. It
 * then reads either one state item or two counted groups of 4-byte ids tagged 2 and 1. The getters
 * expose the result, and the setters let callers replace it.
 */
package com.calrovia.plugin.ble.data.tracker.msg;

import com.calrovia.plugin.ble.data.tracker.ATDeviceData;
import com.calrovia.plugin.ble.utils.ByteUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

/**
 * 消息摘要
 */

public class ATMsgSummary extends ATDeviceData {
    /**
     * Chooses the layout branch in parse. It stays null if parse never reaches the options read.
     */
    private ATMsgOptions options;
    private int count;
    private List<ATMsgItem> items;

    public ATMsgSummary(byte[] data) {
        super(data);
    }

    public int getCount() {
        return count;
    }

    public List<ATMsgItem> getItems() {
        return items;
    }

    @Override
    public void parse(byte[] values) {
        if (null != values && values.length > 0) {
            try {
                ByteBuffer buffer = ByteBuffer.wrap(values).order(ByteOrder.BIG_ENDIAN);
                cmd = toUnsignedInt(buffer.get());//0
                // Bytes 1 and 2 are read only to advance the buffer, so the options code starts at
                // byte 3.
                toUnsignedInt(buffer.get());//1
                toUnsignedInt(buffer.get());//2

                options = ATMsgOptions.getMessageOptions(toUnsignedInt(buffer.getShort()));

                // In the state layout a 4-byte value and one byte follow, and count is taken from
                // the single item.
                if (options == ATMsgOptions.MessageState) {
                    items = new ArrayList<>();
                    ATMsgItem item = new ATMsgItem(buffer.getInt(), ByteUtils.toUnsigned(buffer.get()));
                    items.add(item);
                    count = items.size();
                    return;
                }
                // In this layout count is the declared byte, not derived from items. When it is 0,
                // items is not assigned.
                count = toUnsignedInt(buffer.get());
                if (count != 0) {
                    items = new ArrayList<>();
                    // Each group is a count byte followed by that many 4-byte ids. For example,
                    // after count 3 the bytes 1, id, 2, id, id give one item tagged 2 and two
                    // tagged 1. The do-while under a positive guard runs exactly twoCount times.
                    int twoCount = toUnsignedInt(buffer.get());
                    if (twoCount > 0) {
                        do {
                            ATMsgItem item = new ATMsgItem(buffer.getInt(), 2);
                            items.add(item);
                        } while (--twoCount > 0);
                    }
                    int oneCount = toUnsignedInt(buffer.get());
                    if (oneCount > 0) {
                        do {
                            ATMsgItem item = new ATMsgItem(buffer.getInt(), 1);
                            items.add(item);
                        } while (--oneCount > 0);
                    }
                }
            } catch (Exception e) {
                // A packet that is too short throws BufferUnderflowException partway through. The
                // exception is printed, and the fields keep whatever was set before it.
                e.printStackTrace();
            }
        }
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setItems(List<ATMsgItem> items) {
        this.items = items;
    }

    @Override
    public String toString() {
        return "ATMsgSummary{" +
                "options=" + options +
                ", count=" + count +
                ", items=" + items +
                '}';
    }

}
