/*
 * Handles device registration: parseBody keeps the device's one-byte result, while the
 * two-argument constructor and encode send a device ID and a status as a single-frame packet.
 */
package com.calrovia.plugin.ble.device.proto.scale.message;

import com.calrovia.plugin.ble.utils.ByteUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class RegisterMsg extends ScaleMsg {

    private int status; //注册结果
    private int results;
    private String deviceId;

    public RegisterMsg(byte[] content) {
        super(content);
    }

    public RegisterMsg(String deviceId, int status) {
        super(null);
        this.deviceId = deviceId;
        this.status = status;
        cmd = 1;
    }

    @Override
    public void parseBody(byte[] content) {
        // results holds the received value, while status is only the outgoing value given to the
        // constructor.
        results = unsignedByte(content[0]);
    }

    public int getResults() {
        return results;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public byte[] encode() {
        // ByteUtils.hexStringToBytesUpper turns deviceId into bytes. Because toBytes fits the
        // packet in 20 bytes, the ID can take at most 15 bytes; a 6-byte ID gives 9 content bytes
        // and an 11-byte packet.
        ByteBuffer bbuff = ByteBuffer.allocate(20).order(ByteOrder.BIG_ENDIAN);
        bbuff.putShort((short) cmd);
        bbuff.put(ByteUtils.hexStringToBytesUpper(deviceId));
        bbuff.put((byte) status);
        byte[] content = Arrays.copyOf(bbuff.array(), bbuff.position());
        ScalePacket packet = new ScalePacket(false);
        packet.setContent(content);
        packet.setFrameCount(1);
        return packet.toBytes();
    }

    @Override
    public String toString() {
        return "A6RegisterMsg{" +
                "cmd=" + cmd +
                ", results=" + results +
                ", deviceId='" + deviceId + '\'' +
                ", status=" + status +
                '}';
    }
}
