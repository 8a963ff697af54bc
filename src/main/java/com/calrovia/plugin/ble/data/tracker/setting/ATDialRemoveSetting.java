/*
 * Builds the outgoing command that asks a device to remove a dial given by an index and a string
 * id. Callers set both fields, then call encodeCmdBytes, which writes the code from getCmd and
 * then the fields.
 */
package com.calrovia.plugin.ble.data.tracker.setting;

import com.calrovia.plugin.ble.data.LSDeviceSyncSetting;
import com.calrovia.plugin.ble.utils.ByteUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class ATDialRemoveSetting extends LSDeviceSyncSetting {
    private int index;
    private String id;

    @Override
    public int getCmd() {
        // The inherited cmd field is assigned here rather than in a constructor, so toString shows
        // 0xF9 only after getCmd or encodeCmdBytes has run.
        this.cmd = 0xF9;
        return cmd;
    }

    @Override
    public byte[] encodeCmdBytes() {
        // Without an id no frame is built and the caller gets null.
        if(id == null){
            return null;
        }
        byte[] idBuff = ByteUtils.stringToBytes(id);
        ByteBuffer byteBuffer = null;
        try {
            // cmd, index, id length, id bytes, end marker
            byteBuffer = ByteBuffer.allocate(5 + idBuff.length + 15).order(ByteOrder.BIG_ENDIAN);
            byteBuffer.put((byte) getCmd());
            byteBuffer.put((byte) index);
            byteBuffer.put((byte) idBuff.length);
            byteBuffer.put(idBuff);
            byteBuffer.put((byte) 0XFF);
            return Arrays.copyOf(byteBuffer.array(), byteBuffer.position());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public int getIndex() {
        return index;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    public String toString() {
        return "ATDialRemoveSetting{" +
                "index=" + index +
                ", id='" + id + '\'' +
                ", cmd=" + cmd +
                ", deviceModel='" + deviceModel + '\'' +
                '}';
    }
}
