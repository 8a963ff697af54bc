/*
 * Decodes a first-time pairing confirmation into a command code and a status. parse takes the
 * first two bytes as unsigned values into this class's own cmd field, which its overridden getCmd
 * and setCmd read and write.
 */
package com.calrovia.plugin.ble.data.tracker;

import com.calrovia.plugin.ble.utils.ByteUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 首次配对确认请求对象
 */
public class ATPairConfirmRequest extends ATDeviceData {
    private int cmd;
    private int cmdVersion;
    private int status;

    /**
     * 创建首次配对确认请求对象
     *
     * @param data 设备返回的byte数据
     */
    public ATPairConfirmRequest(byte[] data) {
        super(data);
    }

    @Override
    public int getCmd() {
        return cmd;
    }

    public int getCmdVersion() {
        return cmdVersion;
    }

    public int getStatus() {
        return status;
    }

    @Override
    public void parse(byte[] data) {
        if (null != data && data.length > 0) {
            try {
                // Only single bytes are read, so the byte order has no effect. A one-byte array
                // sets cmd and then throws on the status read, which the catch below only prints.
                ByteBuffer bb = ByteBuffer.wrap(data).order(ByteOrder.BIG_ENDIAN);
                cmd = ByteUtils.toUnsigned(bb.get());
                status = ByteUtils.toUnsigned(bb.get());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void setCmd(int cmd) {
        this.cmd = cmd;
    }

    public void setCmdVersion(int cmdVersion) {
        this.cmdVersion = cmdVersion;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "ATPairConfirmRequest{" +
                ", cmd=" + cmd +
                ", status=" + status +
                '}';
    }
}
