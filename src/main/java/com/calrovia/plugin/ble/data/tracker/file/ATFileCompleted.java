/*
 * Carries the transfer-completed message, which reports a finished file's session id, size and
 * checksum. parse decodes either the device's notice or the response to the app's notice. toBytes
 * encodes either the app's 2-byte reply or the app's own 13-byte notice, and cmd chooses the
 * layout in both. filePath never appears on the wire; callers set it through setFilePath, and it
 * is kept only for them and for toString.
 */
package com.calrovia.plugin.ble.data.tracker.file;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

/**
 * 文件传输完成指令
 */
public class ATFileCompleted extends ATFileData{

    public int fileSize;

    public int fileCrc;

    // 文件保存路径
    public String filePath;

    public ATFileCompleted(){
        super();
    }

    public ATFileCompleted(ATFileCmd fileCmd) {
        super(fileCmd);
    }

    public ATFileCompleted(byte[] value){
        super(value);
    }

    public int getFileCrc(){
        return fileCrc;
    }

    public String getFilePath(){
        return filePath;
    }

    public int getFileSize(){
        return fileSize;
    }

    @Override
    public void parse(byte[] value) {
        if (value == null || value.length == 0) return;
        try {
            ByteBuffer buffer = ByteBuffer.wrap(value).order(ByteOrder.LITTLE_ENDIAN);

            this.cmd = toUnsignedInt(buffer.get());
            // The device notice has no status byte, so Success is set locally. Then come three
            // little-endian 4-byte ints: session id, size and checksum, 13 bytes with the command.
            // A too-short payload throws BufferUnderflowException, which is caught below, and the
            // fields read so far are kept.
            if (this.cmd == ATFileCmd.DevSendFileCompleted.getValue()){
                this.state = ATFileRespState.Success;
                this.sessionId = buffer.getInt();
                this.fileSize = buffer.getInt();
                this.fileCrc = buffer.getInt();
            } else{
                // For a response, the second byte is the status code and nothing else is read.
                this.state = ATFileRespState.getFileState(toUnsignedInt(buffer.get()));
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public void setFileCrc(int fileCrc) {
        this.fileCrc = fileCrc;
    }

    public void setFilePath(String filePath){
        this.filePath = filePath;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    @Override
    public byte[] toBytes() {
        // 响应
        if (this.cmd == ATFileCmd.DevSendFileCompleted.getValue()){
            ByteBuffer buffer = ByteBuffer.allocate(20).order(ByteOrder.LITTLE_ENDIAN);
            buffer.put((byte)getCmd()); // 命令
            buffer.put((byte)this.state.getCode()); // 通用响应码
            return Arrays.copyOf(buffer.array(), buffer.position());
        } else if (this.cmd == ATFileCmd.AppSendFileCompleted.getValue()){
            // The layout is 1 command byte plus three 4-byte ints, so the 20-byte buffer is
            // trimmed to 13. Example: fileSize 1024 is written as 00 04 00 00.
            ByteBuffer buffer = ByteBuffer.allocate(20).order(ByteOrder.LITTLE_ENDIAN);
            buffer.put((byte)getCmd()); // 命令
            buffer.putInt(this.sessionId); //  对话id
            buffer.putInt(this.fileSize); // 文件大小
            buffer.putInt(this.fileCrc); // 文件校验
            return Arrays.copyOf(buffer.array(), buffer.position());
        }
        // Other command values return null.
        return null;
    }

    @Override
    public String toString() {
        return "ATFileCompleted{" +
                "sessionId=" + sessionId +
                ", state=" + state +
                ", fileSize=" + fileSize +
                ", fileCrc=" + fileCrc +
                ", filePath=" + filePath +
                '}';
    }
}
