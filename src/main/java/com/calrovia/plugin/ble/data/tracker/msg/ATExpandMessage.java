/*
 * Turns an app message into one byte packet for the device. The constructor picks the path by
 * message class: a custom message is split by toSubMessage into element items, joined by
 * formatSubMessages and wrapped by toMessagePacket with type 1, while a user message's own bytes
 * are wrapped with type 0. The packet, the message id and, for custom messages, the item list are
 * kept in fields for later reads.
 */
package com.calrovia.plugin.ble.data.tracker.msg;

import com.calrovia.plugin.ble.data.LSDeviceMessage;
import com.calrovia.plugin.ble.utils.BitmapUtils;
import com.calrovia.plugin.ble.utils.ByteUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 可以扩展自定义的消息接口
 * <p>
 * 将app的自定义消息或用户消息拆分为子元素，并组装成推送的数据包
 */
public class ATExpandMessage {
    /* 消息item 子元素列表 */
    private List<ATSubMessage> msgItems;
    /* 消息 Item bytes */
    private byte[] msgBytes;
    /* 消息id */
    private int msgId;

    /**
     * Any other message class, or null, leaves msgBytes null and msgId 0. A custom message whose
     * items all encode to nothing also ends with null msgBytes, because formatSubMessages then
     * returns an empty array and toMessagePacket rejects it.
     */
    public ATExpandMessage(LSDeviceMessage deviceMessage) {
        if (deviceMessage != null) {

            if (deviceMessage instanceof ATCustomMessage) {
                ATCustomMessage message = (ATCustomMessage) deviceMessage;
                msgId = message.getMsgId();
                msgItems = toSubMessage(message);

                byte[] bytes = formatSubMessages(msgItems);
                msgBytes = toMessagePacket(1, (int) message.getUtc(), message.getMsgId(), bytes);

            } else if (deviceMessage instanceof ATUserMessage) {
                ATUserMessage message = (ATUserMessage) deviceMessage;
                msgId = message.getMsgId();
                msgBytes = toMessagePacket(0, (int) message.getUtc(), message.getMsgId(), message.toBytes());
            }
        }
    }

    /**
     * Joins the items' bytes in list order with no separators or lengths between them, so each
     * item's own toBytes must carry any framing. Returns null for a null or empty list.
     */
    public byte[] formatSubMessages(List<ATSubMessage> subMessages) {
        if (subMessages == null || subMessages.size() == 0)
            return null;

        List<byte[]> bytesList = new ArrayList<byte[]>();
        int totalLength = 0;
        for (ATSubMessage subMessage : subMessages) {
            byte[] bytes = subMessage.toBytes();
            // Items that encode to null or zero bytes are skipped; if every item is skipped the
            // result is an empty array, not null.
            if (bytes != null && bytes.length > 0) {
                bytesList.add(bytes);
                totalLength += bytes.length;
            }
        }

        ByteBuffer byteBuffer = ByteBuffer.allocate(totalLength).order(ByteOrder.LITTLE_ENDIAN);

        for (byte[] bytes : bytesList) {
            byteBuffer.put(bytes);
        }

        return byteBuffer.array();
    }

    public byte[] getMsgBytes() {
        return msgBytes;
    }

    public void setMsgBytes(byte[] msgBytes) {
        this.msgBytes = msgBytes;
    }

    public int getMsgId() {
        return msgId;
    }

    public void setMsgId(int msgId) {
        this.msgId = msgId;
    }

    public List<ATSubMessage> getMsgItems() {
        return msgItems;
    }

    public void setMsgItems(List<ATSubMessage> msgItems) {
        this.msgItems = msgItems;
    }

    public byte[] toMessagePacket(int type, int utc, int msgId, byte[] item) {

        if (item == null || item.length == 0)
            return null;

        /* 消息头：utc、type、msgId、长度、内容crc 以及空白部分 */
        ByteBuffer buffer = ByteBuffer.allocate(120).order(ByteOrder.LITTLE_ENDIAN);
        // The header is nine little-endian ints, 36 bytes: utc, type, msgId, item length, the
        // item's CRC-32 and four zero words.
        buffer.putInt(utc);
        buffer.putInt(type);
        buffer.putInt(msgId);
        buffer.putInt(item.length);

        buffer.putInt((int) ByteUtils.crc32(item));

        buffer.putInt(0);
        buffer.putInt(0);
        buffer.putInt(0);
        buffer.putInt(0);

        // Only the 36 written bytes are kept from the 120-byte buffer, and one CRC-32 is taken
        // over them.
        byte[] ottBytes = Arrays.copyOf(buffer.array(), buffer.position());
        long ottCrc = ByteUtils.crc32(ottBytes);

        // Capacity is (36 + 4) * 2 + item.length, exactly the header CRC, header, item, CRC again
        // and header again; a 100-byte item gives 180 bytes, so array() returns the full packet
        // with nothing unwritten.
        ByteBuffer contentBuffer = ByteBuffer.allocate((ottBytes.length + 4) * 2 + item.length).order(ByteOrder.LITTLE_ENDIAN);

        /*  开头 crc  */
        contentBuffer.putInt((int) ottCrc);

        contentBuffer.put(ottBytes);

        contentBuffer.put(item);

        /*  结尾 crc  */
        contentBuffer.putInt((int) ottCrc);

        /* 尾部 - 消息头 */
        contentBuffer.put(ottBytes);

        return contentBuffer.array();
    }

    @Override
    public String toString() {
        return "ATExpandMessage{" +
                ",msgItems=" + msgItems +
                '}';
    }

    /**
     * Builds items in a fixed order: title, subtitle, content, image, client name, then for each
     * QR code its title followed by its data. A null field adds no item; text is stored
     * null-terminated and the image goes through BitmapUtils. The message must not be null.
     */
    public List<ATSubMessage> toSubMessage(ATCustomMessage message) {
        List<ATSubMessage> subMessages = new ArrayList<ATSubMessage>();

        if (message.getTitle() != null) {
            ATSubMessage subMessage = new ATSubMessage(ATMsgElement.Title);
            subMessage.setMsgBytes(ByteUtils.stringToNullTerminatedBytes(message.getTitle()));
            subMessages.add(subMessage);
        }

        if (message.getSubTitle() != null) {
            ATSubMessage subMessage = new ATSubMessage(ATMsgElement.SubTitle);
            subMessage.setMsgBytes(ByteUtils.stringToNullTerminatedBytes(message.getSubTitle()));
            subMessages.add(subMessage);
        }

        if (message.getContent() != null) {
            ATSubMessage subMessage = new ATSubMessage(ATMsgElement.Content);
            subMessage.setMsgBytes(ByteUtils.stringToNullTerminatedBytes(message.getContent()));
            subMessages.add(subMessage);
        }

        if (message.getImage() != null) {
            ATSubMessage subMessage = new ATSubMessage(ATMsgElement.Image);
            subMessage.setMsgBytes(BitmapUtils.imageToBytes(message.getImage()));
            subMessages.add(subMessage);
        }

        if (message.getClientName() != null) {
            ATSubMessage subMessage = new ATSubMessage(ATMsgElement.ClientName);
            subMessage.setMsgBytes(ByteUtils.stringToNullTerminatedBytes(message.getClientName()));
            subMessages.add(subMessage);
        }

        if (message.getQrCodes() != null) {

            // A QR code with both fields null adds nothing, and one with only content adds just a
            // data item, so titles and data are not always paired.
            for (ATQrCodeItem codeItem : message.getQrCodes()) {

                if (codeItem.getTitle() != null) {
                    ATSubMessage subMessage = new ATSubMessage(ATMsgElement.QrCodeTitle);
                    subMessage.setMsgBytes(ByteUtils.stringToNullTerminatedBytes(codeItem.getTitle()));
                    subMessages.add(subMessage);
                }

                if (codeItem.getContent() != null) {
                    ATSubMessage subMessage = new ATSubMessage(ATMsgElement.QrCodeData);
                    subMessage.setMsgBytes(ByteUtils.stringToNullTerminatedBytes(codeItem.getContent()));
                    subMessages.add(subMessage);
                }
            }
        }
        return subMessages;
    }
}
