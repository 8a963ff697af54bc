/*
 * Frames scale traffic, where each frame is a control byte, a length byte and that many content
 * bytes. The high nibble of the control byte is the frame count and the low nibble is the frame
 * number, and a control of zero marks an acknowledgement. The byte-array constructor decodes one
 * frame and, for single-frame packets, dispatches the content through parseMsg to a ScaleMsg
 * subclass; multi-frame packets are left for assemble to join. Outgoing messages use the boolean
 * constructor, set content and frame count, and call toBytes.
 */
package com.calrovia.plugin.ble.device.proto.scale.message;

import com.calrovia.plugin.ble.data.scale.LSScaleCmd;
import com.calrovia.plugin.ble.utils.ByteUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.Map;

public class ScalePacket {

    private int control;
    private int frameNum;
    private int frameCount;
    private int len;
    private byte[] content;
    private boolean ackPacket;
    private ScaleMsg dataMsg;

    public ScalePacket(byte[] data) {
        // Null or empty data gives a packet with all fields at their defaults, which assemble uses
        // for its result packet.
        if (data == null || data.length <= 0) {
            return;
        }
        ByteBuffer bb = ByteBuffer.wrap(data).order(ByteOrder.BIG_ENDIAN);
        control = unsignedByte(bb.get());
        len = unsignedByte(bb.get());
        // If data holds fewer than len bytes after the two header bytes, get throws
        // BufferUnderflowException; bytes beyond len are ignored.
        content = new byte[len];
        bb.get(content, 0, content.length);
        // Example: control 0x21 gives frameNum 1 and frameCount 2, so no message is parsed yet.
        frameNum = control & 0x0F;
        frameCount = (control & 0xF0) >> 4;
        if (control == 0) {
            ackPacket = true;
            dataMsg = null;
            return;
        }
        // Frames of a multi-frame message keep dataMsg null; the caller must gather them and pass
        // them to assemble.
        if (frameCount != 1) {
            return;
        }
        dataMsg = parseMsg(content);
    }

    public ScalePacket(boolean ackPacket) {
        this.ackPacket = ackPacket;
    }

    public static int unsignedByte(byte b) {
        return b & 0xFF;
    }

    public static int unsignedShort(short s) {
        return s & 0xFFFF;
    }

    public static ScalePacket assemble(Map<Integer, ScalePacket> map) {
        ScalePacket rpacket = new ScalePacket(null);
        // Room for 20 bytes per frame, so a frame with more content makes put throw
        // BufferOverflowException. Only single bytes are written, so the little-endian order has
        // no effect.
        ByteBuffer bbuff = ByteBuffer.allocate(map.size() * 20).order(ByteOrder.LITTLE_ENDIAN);
        // Content is joined in the order map.values() yields, and the control byte and frame count
        // come from the frame numbered 0.
        for (ScalePacket packet : map.values()) {
            if (packet.getFrameNum() == 0) {
                rpacket.setFrameCount(packet.getFrameCount());
                rpacket.setControl(packet.control);
            }
            byte[] c = packet.getContent();
            if (c != null && c.length > 0) {
                bbuff.put(c);
            }
        }
        byte[] content = Arrays.copyOf(bbuff.array(), bbuff.position());
        rpacket.setContent(content);
        rpacket.setDataMsg(parseMsg(content));
        rpacket.setAckPacket(false);
        return rpacket;
    }

    //异或算法
    public static String xorHex(String key, String mac) {
        if (key == null || mac == null) {
            return null;
        }
        // Colons are stripped and both strings are read as hex. Long.toHexString drops leading
        // zeros, so key 000000000001 and mac 00:00:00:00:00:03 give "2" before padding. Non-hex
        // input throws NumberFormatException.
        long macValue = Long.parseLong(mac.replace(":", ""), 16);
        long keyValue = Long.parseLong(key, 16);
        String data = Long.toHexString(keyValue ^ macValue);
        return ByteUtils.padStringToLength(data, 12);
    }

    public static ScaleMsg parseMsg(byte[] content) {
        if (content != null && content.length >= 2) {
            // content still starts with the command bytes, which the chosen ScaleMsg constructor
            // reads again. A command that matches no case, or content under 2 bytes, returns null.
            int cmd = unsignedShort(ByteBuffer.wrap(content).order(ByteOrder.BIG_ENDIAN).getShort());
            if (LSScaleCmd.RequestInit.getValue() == cmd) {
                return new InitMsg(content);
            }
            if (LSScaleCmd.RequestAuth.getValue() == cmd) {
                return new LoginMsg(content);
            }
            if (LSScaleCmd.ResponseBind.getValue() == cmd) {
                return new BindMsg(content);
            }
            if (LSScaleCmd.ResponseDeviceID.getValue() == cmd) {
                return new RegisterMsg(content);
            }
            if (LSScaleCmd.MeasureData.getValue() == cmd ||
                    LSScaleCmd.MeasureDataBpm.getValue() == cmd ||
                    LSScaleCmd.StartMeasuringResp.getValue() == cmd) {
                return new SyncMsg(content);
            }

            if (LSScaleCmd.ResponseSetting.getValue() == cmd ||
                    LSScaleCmd.ResponseSettingBpm.getValue() == cmd) {
                return new CommandPacket(content);
            }

            if (LSScaleCmd.MeasurementStatus.getValue() == cmd ||
                    LSScaleCmd.ErrorStatus.getValue() == cmd) {
                return new BpmMsg(content);
            }
        }
        return null;
    }

    public static byte[] buildAck(boolean frame) {
        // The ack is always three bytes: control 0, length 1, then 0x01 when frame is true or 0x02
        // otherwise.
        byte value = (byte) 0x02;
        if (frame) {
            value = (byte) 0x01;
        }
        return new byte[]{(byte) 0x00, (byte) 0x01, value};
    }

    public ScaleMsg getDataMsg() {
        return dataMsg;
    }

    public void setFrameCount(int frameCount) {
        this.frameCount = frameCount;
    }

    public void setDataMsg(ScaleMsg dataMsg) {
        this.dataMsg = dataMsg;
    }

    public void setAckPacket(boolean ackPacket) {
        this.ackPacket = ackPacket;
    }

    public void setContent(byte[] content) {
        this.content = content;
    }

    public int getFrameNum() {
        return frameNum;
    }

    public void setControl(int control) {
        this.control = control;
    }

    public int getFrameCount() {
        return frameCount;
    }

    public boolean isAckPacket() {
        return ackPacket;
    }

    public byte[] getContent() {
        return content;
    }

    public byte[] toBytes() {
        if (content == null || content.length <= 0) {
            return null;
        }

        if (isAckPacket()) {
            ByteBuffer bbuff = ByteBuffer.allocate(20).order(ByteOrder.BIG_ENDIAN);
            bbuff.put((byte) 0x00);
            bbuff.put((byte) content.length);
            bbuff.put(content);
            byte[] bytes = Arrays.copyOf(bbuff.array(), bbuff.position());
            return bytes;
        }

        // Rebuilt from the fields, so frameCount 1 and frameNum 0 give control 0x10. Content over
        // 18 bytes does not fit the 20-byte buffer, and put throws BufferOverflowException.
        control = ((frameCount << 4) & 0xF0 | (frameNum & 0x0F));
        ByteBuffer bbuff = ByteBuffer.allocate(20).order(ByteOrder.BIG_ENDIAN);
        bbuff.put((byte) control);
        bbuff.put((byte) content.length);
        bbuff.put(content);
        byte[] bytes = Arrays.copyOf(bbuff.array(), bbuff.position());
        return bytes;
    }


    @Override
    public String toString() {
        return "A6ScalePacket{" +
                "control=" + control +
                ", frameNum=" + frameNum +
                ", frameCount=" + frameCount +
                ", len=" + len +
                ", content=" + Arrays.toString(content) +
                ", ackPacket=" + ackPacket +
                ", dataMsg=" + dataMsg +
                '}';
    }

}
