/*
 * Parses one packet of raw measurement data. A packet that starts with 0xFFFF is a header that
 * carries a sample count and a 7-byte time, stored as the start or end time according to the
 * caller's flag. Any other packet is read as a run of 16-bit samples, and each packet yields its
 * own object.
 */
package com.calrovia.plugin.ble.data.bpm;

import com.calrovia.plugin.ble.data.IDeviceData;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

/**
 * 描述: 血压计测量完成获取rowdata的状态数据
 */
public class BPMRowData extends IDeviceData {
    private String startTime;
    private String endTime;
    /**
     * Not set by parsing; stays 0 unless setIndex is called.
     */
    private int index;
    private int count;
    /**
     * Stays null for header packets and for input that fails to parse.
     */
    private List<Integer> values;

    public BPMRowData(byte[] data, boolean isStart) {
        super();
        this.srcData = data;
        parsePacket(data, isStart);
    }

    private String formatTime(byte[] timeBytes) {
        // Any length other than 7 yields the text "null" rather than a null reference.
        if (timeBytes == null || timeBytes.length != 7) {
            return "null";
        }
        String time;
        Object[] args = new Object[6];
        int i = 0;
        // The year is two little-endian bytes, followed by one unsigned byte each for month, day,
        // hour, minute and second; bytes 0x34 0x12 give year 4660.
        ByteBuffer buffer = ByteBuffer.wrap(timeBytes).order(ByteOrder.LITTLE_ENDIAN);
        int year = toUnsignedInt(buffer.getShort());
        int month = toUnsignedInt(buffer.get());
        int day = toUnsignedInt(buffer.get());
        int hour = toUnsignedInt(buffer.get());
        int minute = toUnsignedInt(buffer.get());
        int second = toUnsignedInt(buffer.get());
        args[i++] = year;
        args[i++] = month;
        args[i++] = day;
        args[i++] = hour;
        args[i++] = minute;
        args[i++] = second;
        time = String.format("%04d-%02d-%02d %02d:%02d:%02d", args);
        return time;
    }

    private String formatValues() {
        // Returns the text "null" for a null or empty list, otherwise each value followed by a
        // semicolon, such as "5;-2;".
        if (values == null || values.size() == 0) {
            return "null";
        }
        StringBuffer sb = new StringBuffer();
        for (Integer item : values) {
            sb.append(item + ";");
        }
        return sb.toString();
    }

    /**
     * 解析rawData
     *
     * @param isStart 是开始还是结束
     */
    private void parsePacket(byte[] data, boolean isStart) {
        // Null or empty data leaves every field unset; a header shorter than 10 bytes throws
        // inside the try and is only printed, keeping any field already set, such as count.
        if (data == null || data.length == 0) return;
        try {
            ByteBuffer buffer = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
            int head = toUnsignedInt(buffer.getShort());
            if (head == 0xFFFF) {
                count = toUnsignedInt(buffer.get());
                byte[] timeBytes = new byte[7];
                buffer.get(timeBytes, 0, timeBytes.length);
                if (isStart) {
                    startTime = formatTime(timeBytes);
                } else {
                    endTime = formatTime(timeBytes);
                }
            } else {
                // The whole packet, including the two bytes just read as head, is parsed as
                // samples.
                values = parseRowData(data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private List<Integer> parseRowData(byte[] datas) {
        List<Integer> rowDataList = new ArrayList<>();
        ByteBuffer buffer = ByteBuffer.wrap(datas).order(ByteOrder.LITTLE_ENDIAN);
        // The do-while reads one value before it checks, so a one-byte packet throws
        // BufferUnderflowException, which parsePacket catches.
        do {
            // getShort is signed, so bytes FE FF become -2, and an odd trailing byte is skipped: 5
            // bytes yield 2 values.
            int value = buffer.getShort();
            rowDataList.add(value);
        } while (buffer.position() + 2 <= datas.length);
        return rowDataList;
    }

    public int getCount() {
        return count;
    }

    public String getEndTime() {
        return endTime;
    }

    public int getIndex() {
        return index;
    }

    public String getStartTime() {
        return startTime;
    }

    public List<Integer> getValues() {
        return values;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setValues(List<Integer> values) {
        this.values = values;
    }

    @Override
    public String toString() {
        return "BPMRowData{, " +
                "startTime='" + startTime + '\'' +
                ", endTime='" + endTime + '\'' +
                ", index=" + index +
                ", count=" + count +
                ", values=" + formatValues() +
                '}';
    }
}
