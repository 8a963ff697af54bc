/*
 * Holds the user profile sent to a tracker and serializes it as a sequence of type-length-value
 * records. toBytes adds one record for each non-null field: name as type 0, address as type 1 and
 * avatar as type 2. Each record is built by formatItemBytes, and the records are joined into one
 * array. The timestamp and message id are held as fields, but toBytes does not write them.
 */
package com.calrovia.plugin.ble.data.tracker.msg;

import android.graphics.Bitmap;

import com.calrovia.plugin.ble.data.LSAppCategory;
import com.calrovia.plugin.ble.data.LSDeviceMessage;
import com.calrovia.plugin.ble.utils.BitmapUtils;
import com.calrovia.plugin.ble.utils.ByteUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 用户信息同步
 */
public class ATUserMessage extends LSDeviceMessage {
    /**
     * Epoch seconds. The constructor sets it to the current time.
     */
    private long utc;//4
    private int msgId;//4
    private String userName;
    private String address;//string
    private Bitmap avatar;

    public ATUserMessage() {
        super(LSAppCategory.Unknown);
        utc = System.currentTimeMillis() / 1000;
    }

    /**
     * Produces one type byte, a little-endian 16-bit length, then the values. For example, 3 value
     * bytes give 6 bytes: the type, 0x03, 0x00 and the three values. Returns null for null or
     * empty input. A length above 65535 keeps only its low 16 bits.
     */
    private byte[] formatItemBytes(int customeType, byte[] values) {
        if (values == null || values.length == 0) {
            return null;
        }
        ByteBuffer buffer = ByteBuffer.allocate(values.length + 3).order(ByteOrder.LITTLE_ENDIAN);
        buffer.put((byte) customeType);//1
        buffer.putShort((short) values.length);//2
        buffer.put(values);
        return Arrays.copyOf(buffer.array(), buffer.position());
    }

    public String getAddress() {
        return address;
    }

    public Bitmap getAvatar() {
        return avatar;
    }

    public int getMsgId() {
        return msgId;
    }

    public String getUserName() {
        return userName;
    }

    public long getUtc() {
        return utc;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAvatar(Bitmap avatar) {
        this.avatar = avatar;
    }

    public void setMsgId(int msgId) {
        this.msgId = msgId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUtc(long utc) {
        this.utc = utc;
    }

    public byte[] toBytes() {
        List<byte[]> params = new ArrayList<>();
        int len = 0;
        if (null != userName) {
            // The '\0' is appended before encoding, so the stored length counts the terminator.
            byte[] bs = formatItemBytes(0, ByteUtils.stringToBytes(userName + '\0'));
            len += bs.length;
            params.add(bs);
        }
        if (null != address) {
            byte[] bs = formatItemBytes(1, ByteUtils.stringToBytes(address + '\0'));
            len += bs.length;
            params.add(bs);
        }
        if (null != avatar) {
            byte[] bs = formatItemBytes(2, BitmapUtils.bitmapToBytes(avatar));
            len += bs.length;
            params.add(bs);
        }
        // Returns null when no field is set. The buffer is sized to the sum of the record lengths,
        // so its whole array is the result.
        if (len > 0 && params.size() > 0) {
            ByteBuffer allocate = ByteBuffer.allocate(len).order(ByteOrder.LITTLE_ENDIAN);
            for (byte[] param : params) {
                allocate.put(param);
            }
            return allocate.array();
        }
        return null;
    }

    @Override
    public String toString() {
        return "ATUserMessage{" +
                ", msgId=" + msgId +
                ", userName='" + userName + '\'' +
                ", address='" + address + '\'' +
                ", avatar=" + avatar +
                '}';
    }

}
