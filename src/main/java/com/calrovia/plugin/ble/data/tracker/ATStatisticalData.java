/*
 * Decodes a statistics message whose only handled type, 1, carries sedentary results. parse reads
 * a three-byte header of command, type and length. It then reads 6-byte records, each a big-endian
 * 4-byte UTC value and a 2-byte sedentary time, into items until too few bytes remain.
 */
package com.calrovia.plugin.ble.data.tracker;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

/**
 * 包含久坐结果的统计结果
 */
public class ATStatisticalData extends ATDeviceData {

    //久坐细项
    private List<ATStatisticalItem> items;

    //len:以下item的长度
    private int len;

    //类型 1: 久坐结果
    private int type;


    /**
     * 创建统计结果对象
     *
     * @param data 设备返回的byte数据
     */
    public ATStatisticalData(byte[] data) {
        super(data);
    }

    public List<ATStatisticalItem> getItems() {
        return items;
    }

    public int getLen() {
        return len;
    }

    public int getType() {
        return type;
    }

    @Override
    public void parse(byte[] data) {
        // parse works on the inherited srcData field, and the data parameter is never read.
        if (null != srcData && srcData.length > 0) {
            try {
                ByteBuffer bb = ByteBuffer.wrap(srcData).order(ByteOrder.BIG_ENDIAN);
                this.cmd = toUnsignedInt(bb.get());
                this.type = toUnsignedInt(bb.get());
                this.len = toUnsignedInt(bb.get());
                // For any other type parse returns early, leaving items unchanged.
                if (this.type != 1) {
                    System.err.println("undefined type of statistical data:" + type);
                    return;
                }
                items = new ArrayList<>();
                // The loop is bounded by the bytes left in the buffer, not by len. With 15 bytes,
                // position is 9 after the first record and 6 bytes remain, so it continues; after
                // the second record position is 15 and it stops with two items. If exactly 5 bytes
                // remain, getShort underflows and that partial record is not added.
                while (true) {
                    ATStatisticalItem item = new ATStatisticalItem();
                    item.setUtc(bb.getInt());
                    item.setSedentaryTime(toUnsignedInt(bb.getShort()));
                    items.add(item);
                    if ((srcData.length - bb.position()) < 5) {
                        break;
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public void setItems(List<ATStatisticalItem> items) {
        this.items = items;
    }

    public void setLen(int len) {
        this.len = len;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "ATStatisticalData [type=" + type
                + ", len=" + len
                + ", items=" + items
                + "]";
    }
}
