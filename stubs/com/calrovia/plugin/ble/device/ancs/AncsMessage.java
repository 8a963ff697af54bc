// Stand-in for the BLE SDK's phone notification message, which no registry serves: a title and text of an app
// category (its type), the call state for calls, and the device and connection it goes to. The tracker is sent
// [0x21, message id, category, title length, title] and asks for the text with 0xA1; it answers a call with command 1
// (see AncsResponse). The app's messages carry no image.
package com.calrovia.plugin.ble.device.ancs;

import com.calrovia.plugin.ble.data.LSAppCategory;
import com.calrovia.plugin.ble.data.tracker.ATImageInfo;
import com.calrovia.plugin.ble.link.gatt.GattConnection;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class AncsMessage {
    private static final AtomicInteger ids = new AtomicInteger();
    private final int msgId = ids.incrementAndGet() % 0xff + 1;
    private final String title;
    private final String content;
    private final int type;
    private int phoneStateValue;
    private String macAddress;
    private GattConnection connection;

    public AncsMessage(String title, String content, int type) {
        this.title = title;
        this.content = content;
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /** The key a message waits under for the device's reply with this count (message id) and command. */
    public static String buildKey(boolean image, int count, int commandId) {
        return (image ? "I" : "") + String.format("%02X%02X", count, commandId);
    }

    /** A call waits for the device's command 1, other messages for the reply to their notice (0x21). */
    public String getMessageKey() {
        return type == LSAppCategory.IncomingCall.getValue() ? buildKey(false, 0, 1) : buildKey(false, msgId, 0x21);
    }

    public int getMsgId() {
        return msgId;
    }

    public String getTitle() {
        return title;
    }

    public int getCallState() {
        return phoneStateValue;
    }

    public byte[] getTextData() {
        byte[] name = title == null ? new byte[0] : title.getBytes(StandardCharsets.UTF_8);
        int length = Math.min(name.length, 0xff);
        return ByteBuffer.allocate(4 + length).put((byte) 0x21).put((byte) msgId).put((byte) type).put((byte) length)
                .put(name, 0, length).array();
    }

    /** The answer to the device's request for the text (0xA1): [0x22, message id, text]. */
    public List<byte[]> buildResponseList(AncsResponse request) {
        byte[] text = content == null ? new byte[0] : content.getBytes(StandardCharsets.UTF_8);
        return Collections.singletonList(ByteBuffer.allocate(2 + text.length).put((byte) 0x22).put((byte) msgId).put(text).array());
    }

    public ATImageInfo getImageInfo() {
        return null;
    }

    public byte[] getImageSummary() {
        return null;
    }

    public byte[] getImageData(AncsResponse request) {
        return null;
    }

    public void setPhoneStateValue(int phoneStateValue) {
        this.phoneStateValue = phoneStateValue;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public GattConnection getConnection() {
        return connection;
    }

    public void setConnection(GattConnection connection) {
        this.connection = connection;
    }

    @Override
    public String toString() {
        return "AncsMessage{type=" + type + ", title=" + title + ", callState=" + phoneStateValue + ", mac=" + macAddress + '}';
    }
}
