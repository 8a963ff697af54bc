/*
 * Handles the init exchange: parseBody decodes the device's capability byte into six flags, and
 * the no-argument constructor plus encode build a reply carrying UTC seconds, wrapped in a
 * one-frame ScalePacket.
 */
package com.calrovia.plugin.ble.device.proto.scale.message;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class InitMsg extends ScaleMsg {

    private byte[] feature;//功能特征
    private int mtu;// 最大传输单元
    private int slaveLatency;// 从设备延迟
    private int supervisoryTimeout;// 监控超时
    private int timeZone;//时区
    private int timeStamp;//时间戳
    private long utc;// utc时间戳
    //功能配置
    private boolean supportsMtu;    //是否支持
    private boolean supportsSlaveLatency;    //是否支持
    private boolean supportsSupervisoryTimeout;    //是否支持
    private boolean supportsUtc;    //是否支持
    private boolean supportsTimeZone;    //是否支持
    private boolean supportsTimeStamp;    //是否支持

    public InitMsg(byte[] content) {
        super(content);
    }

    public InitMsg() {
        super(null);
        // Seconds since the epoch, narrowed to int before being stored in the long field.
        utc = (int) (System.currentTimeMillis() / 1000);
        cmd = 10;
    }

    @Override
    public int getCmd() {
        return cmd;
    }

    @Override
    public void parseBody(byte[] content) {
        // Only the first body byte is read, and bits 0 to 5 map to the six flags, so 0x18 sets
        // only supportsUtc and supportsTimeZone. An empty body throws
        // ArrayIndexOutOfBoundsException.
        int value = unsignedByte(content[0]);
        supportsMtu = bit(value, 0);
        supportsSlaveLatency = bit(value, 1);
        supportsSupervisoryTimeout = bit(value, 2);
        supportsUtc = bit(value, 3);
        supportsTimeZone = bit(value, 4);
        supportsTimeStamp = bit(value, 5);
    }
    private boolean bit(int b, int n) {
        // Shifts bit n down to position 0 and masks it; for example, b 0x18 with n 3 gives 1.
        int r= (b >> n) & 1;
        return  1== r;
    }

    public byte[] encode() {
        ByteBuffer bbuff = ByteBuffer.allocate(20).order(ByteOrder.BIG_ENDIAN);
        bbuff.putShort((short) cmd);
        // feature flags: UTC (bit 3) and time zone (bit 4)
        bbuff.put((byte) 24);
        // parseBody never sets utc, so a message decoded from the device falls back to the current
        // time here.
        bbuff.putInt(utc>0? (int) utc:(int) (System.currentTimeMillis() / 1000));
        bbuff.put((byte) 80);
        // Content is 8 bytes: two command bytes, the feature byte, four UTC bytes and one trailing
        // byte.
        byte[] content = Arrays.copyOf(bbuff.array(), bbuff.position());

        ScalePacket packet = new ScalePacket(false);
        packet.setContent(content);
        packet.setFrameCount(1);
        return packet.toBytes();
    }

    @Override
    public String toString() {
        return "A6InitMsg{" +
                "feature=" + Arrays.toString(feature) +
                ", cmd=" + cmd +
                ", mtu=" + mtu +
                ", slavelatency=" + slaveLatency +
                ", supervisoryTimeout=" + supervisoryTimeout +
                ", timeZone=" + timeZone +
                ", timeStamp=" + timeStamp +
                ", utc=" + utc +
                ", isSupportMtu=" + supportsMtu +
                ", isSuppotrtSlavelatency=" + supportsSlaveLatency +
                ", isSupportSupervisoryTimeout=" + supportsSupervisoryTimeout +
                ", isSupportUtc=" + supportsUtc +
                ", isSupportTimeZone=" + supportsTimeZone +
                ", isSupportTimeStamp=" + supportsTimeStamp +
                '}';
    }

}
