package com.calrovia.plugin.ble.data.tracker.file;

import com.calrovia.plugin.ble.utils.ByteUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

/**
 * 文件摘要信息
 * 1、精简格式，包含：应答状态、传输方式+最大帧数、文件偏移量(起始位置)
 * 2、完整格式，包含：会话id、文件类型、传输方式+最大帧数、uniqueId、crc、文件大小、文件名
 * 3、app内部文件推送时，可以用于传递文件路径
 */
public class ATFileSummary extends ATFileData {

    /* 默认的 MTU */
    public static final int CONTROL_MTU = 244;
    /* 默认的最大帧数 */
    public static final int CONTROL_CONFIRM = 15;
    private int crc;
    private int fileSize;
    private String fileName;
    private String filePath;
    private int fileOffset;
    private byte[] fileData;
    private int maxFrames;
    private int mtu;
    private ATFileCategory type;
    private int uniqueId;

    public ATFileSummary(byte[] cmd) {
        super(cmd);
    }

    public ATFileSummary(ATFileCmd cmd) {
        super(cmd);
        mtu = CONTROL_MTU;
        maxFrames = CONTROL_CONFIRM;
        type = ATFileCategory.Log;
    }

    public ATFileSummary(ATFileCmd cmd, String filePath) {
        super(cmd);
        mtu = CONTROL_MTU;
        maxFrames = CONTROL_CONFIRM;
        type = ATFileCategory.Log;
        this.filePath = filePath;
    }

    public static int formatControlValue(int mtu, int maxFrames) {
        int value = 0;
        value |= (mtu & 0x03FF);
        value |= ((maxFrames << 10) & 0x3C00);
        return value;
    }

    private int parseMaxFrames(int controlValue) {
        return (controlValue & 0x3C00) >> 10;
    }

    private int parseMtu(int controlValue) {
        return controlValue & 0x03FF;
    }

    public int getCrc() {
        return crc;
    }

    public void setCrc(int crc) {
        this.crc = crc;
    }

    public byte[] getFileData() {
        return fileData;
    }

    public void setFileData(byte[] fileData) {
        this.fileData = fileData;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public int getFileOffset() {
        return fileOffset;
    }

    public void setFileOffset(int fileOffset) {
        this.fileOffset = fileOffset;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public int getFileSize() {
        return fileSize;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    public int getMaxFrames() {
        return maxFrames;
    }

    public void setMaxFrames(int maxFrames) {
        this.maxFrames = maxFrames;
    }

    public int getMtu() {
        return mtu;
    }

    public void setMtu(int mtu) {
        this.mtu = mtu;
    }

    public ATFileCategory getType() {
        return type;
    }

    public void setType(ATFileCategory type) {
        this.type = type;
    }

    public int getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(int uniqueId) {
        this.uniqueId = uniqueId;
    }

    @Override
    public void parse(byte[] bytes) {
        if (bytes == null || bytes.length == 0)
            return;

        try {
            ByteBuffer byteBuffer = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);

            cmd = toUnsignedInt(byteBuffer.get());
            if (cmd == ATFileCmd.DevPushFile.getValue()) {
                /* 设备推送文件的完整摘要 */
                state = ATFileRespState.Success;
                sessionId = byteBuffer.getInt();
                int fileCategory = toUnsignedInt(byteBuffer.get());
                type = ATFileCategory.getFileCategory(fileCategory);
                int controlValue = toUnsignedInt(byteBuffer.getShort());
                mtu = parseMtu(controlValue);
                maxFrames = parseMaxFrames(controlValue);

                int unique = toUnsignedInt(byteBuffer.get());
                if ((unique & 0x01) == 1) {
                    uniqueId = (unique & 0xFE) >> 1;
                }
                crc = byteBuffer.getInt();
                fileSize = byteBuffer.getInt();

                int strLength = byteBuffer.get();
                byte[] strContent = new byte[strLength - 1];
                byteBuffer.get(strContent, 0, strContent.length);
                byteBuffer.get();
                fileName = ByteUtils.bytesToUtf8Safe(strContent);
            } else {
                /* 精简格式：应答状态、传输方式、文件偏移量 */
                state = ATFileRespState.getFileState(toUnsignedInt(byteBuffer.get()));
                int controlValue = toUnsignedInt(byteBuffer.getShort());
                mtu = parseMtu(controlValue);
                maxFrames = parseMaxFrames(controlValue);
                fileOffset = byteBuffer.getInt();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /* 发送指令设置 */
    @Override
    public byte[] toBytes() {

        if (cmd == ATFileCmd.DevPushFile.getValue()) {
            /* 这里接收时使用 */

            ByteBuffer buffer = ByteBuffer.allocate(20);
            buffer = buffer.order(ByteOrder.LITTLE_ENDIAN);
            buffer.put((byte) getCmd());
            buffer.put((byte) state.getCode());
            buffer.putShort((short) formatControlValue(mtu, maxFrames));
            buffer.putInt(fileOffset);
            return Arrays.copyOf(buffer.array(), buffer.position());

        } else if (cmd == ATFileCmd.AppPushFile.getValue()) {
            /* app推送文件 */

            byte[] nameBytes = ByteUtils.stringToBytes(fileName + "\u0000");

            if (nameBytes.length > 64) {
                return null;
            }

            ByteBuffer summaryBuffer = ByteBuffer.allocate(nameBytes.length + 20).order(ByteOrder.LITTLE_ENDIAN);

            summaryBuffer.put((byte) getCmd());
            summaryBuffer.putInt(sessionId);
            summaryBuffer.put((byte) type.getValue());
            summaryBuffer.putShort((short) formatControlValue(mtu, maxFrames));

            int unique = 0;
            if (uniqueId > 0) {
                unique = (uniqueId << 1) & 0xFE;
                unique |= 1;
            }
            summaryBuffer.put((byte) unique);

            summaryBuffer.putInt(crc);
            summaryBuffer.putInt(fileSize);
            summaryBuffer.put((byte) nameBytes.length);
            summaryBuffer.put(nameBytes);
            return Arrays.copyOf(summaryBuffer.array(), summaryBuffer.position());
        }

        return null;
    }

    @Override
    public String toString() {
        return "ATFileSummary{" +
                "sessionId=" + sessionId +
                ", state=" + state +
                ", type=" + type +
                ", uniqueId=" + uniqueId +
                ", mtu=" + mtu +
                ", maxFrames=" + maxFrames +
                ", crc=" + crc +
                ", fileSize=" + fileSize +
                ", fileName='" + fileName + '\'' +
                ", fileOffset=" + fileOffset +
                ", filePath=" + filePath +
                '}';
    }
}
