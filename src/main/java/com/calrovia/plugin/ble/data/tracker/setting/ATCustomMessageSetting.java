/*
 * Encodes an app notification setting for one package as a big-endian command. The bytes are the
 * command 0xB6, an enable flag, the app category code, the name length and the null-terminated
 * package name.
 */
package com.calrovia.plugin.ble.data.tracker.setting;

import android.text.TextUtils;

import com.calrovia.plugin.ble.data.LSAppCategory;
import com.calrovia.plugin.ble.data.LSDeviceSyncSetting;
import com.calrovia.plugin.ble.data.tracker.ATTextMessage;
import com.calrovia.plugin.ble.device.proto.A5.parser.AppCategoryCodec;
import com.calrovia.plugin.ble.utils.ByteUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

/**
 * App信息提示设置
 *
 */
public class ATCustomMessageSetting extends LSDeviceSyncSetting {
    private ATTextMessage appMessage;

    /**
     * Private, so outside code creates instances through the constructor that takes a message.
     */
    private ATCustomMessageSetting() {
    }

    public ATCustomMessageSetting(ATTextMessage appMessage) {
        this.appMessage = appMessage;
    }

    @Override
    public byte[] encodeCmdBytes() {
        // No command is built without a message and a non-empty package name.
        if (null == appMessage || TextUtils.isEmpty(appMessage.getPackageName())) {
            return null;
        }
        byte[] pkgNameBytes = ByteUtils.stringToBytes(appMessage.getPackageName() + String.valueOf('\0'));
        // Four header bytes plus the name. For example, a 4-byte name gives 8 bytes.
        ByteBuffer buffer = ByteBuffer.allocate(pkgNameBytes.length + 4).order(ByteOrder.BIG_ENDIAN);
        buffer.put((byte) getCmd());
        // Category All sends 0xff whatever the enable flag is; other categories send 1 or 0.
        byte en = LSAppCategory.All == appMessage.getMsgCategory() ? (byte) 0xff : (byte) (appMessage.isEnable() ? 0x01 :
                0x00);
        buffer.put(en);
        buffer.put((byte) AppCategoryCodec.encode(appMessage.getMsgCategory()).getValue());
        // The length is a single byte, so a name longer than 255 bytes wraps.
        buffer.put((byte) pkgNameBytes.length);
        buffer.put(pkgNameBytes);
        return Arrays.copyOf(buffer.array(), buffer.position());
    }

    public ATTextMessage getAppMessage() {
        return appMessage;
    }

    @Override
    public int getCmd() {
        cmd = 0xB6;
        return cmd;
    }

    public void setAppMessage(ATTextMessage appMessage) {
        this.appMessage = appMessage;
    }

}
