/*
 * Carries a file's summary: its session id, category and name. parse decodes either the device's
 * notice or a response status. toBytes builds either the app's 2-byte reply to that notice or the
 * app's own notice, which carries a length-prefixed, zero-terminated name. cmd selects the layout
 * in both. The no-argument constructor starts with the app-side command, so a caller can fill in
 * type and fileName and then encode. filePath stays local and is never encoded.
 */
package com.calrovia.plugin.ble.data.tracker.file;

import com.calrovia.plugin.ble.utils.ByteUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

/**
 *  文件概要信息
 */
public class ATFileDetails extends ATFileData{

    private ATFileCategory type;

    private String fileName;

    // 文件保存路径
    private String filePath;

    public ATFileDetails(){
        super(ATFileCmd.AppGotFile);
    }

    public ATFileDetails(ATFileCmd fileCmd) {
        super(fileCmd);
    }

    public ATFileDetails(byte[] value){
        super(value);
    }

    public String getFileName(){
        return fileName;
    }

    public String getFilePath(){
        return filePath;
    }

    public ATFileCategory getType(){
        return type;
    }

    @Override
    public void parse(byte[] value) {
        if (value == null || value.length == 0) return;
        try {
            ByteBuffer buffer = ByteBuffer.wrap(value).order(ByteOrder.LITTLE_ENDIAN);

            this.cmd = toUnsignedInt(buffer.get());
            if (this.cmd == ATFileCmd.DevGotFile.getValue()){
                this.state = ATFileRespState.Success;
                this.sessionId = buffer.getInt();
                this.type = ATFileCategory.getFileCategory(toUnsignedInt(buffer.get()));

                // The length byte counts the terminating byte, so a name of n bytes arrives as
                // n+1. Below 2 there is no name: fileName keeps its previous value and nothing
                // further is read.
                int fileNameSize = toUnsignedInt(buffer.get());
                if (fileNameSize >= 2){
                    int nameLength = fileNameSize - 1;
                    byte[] nameBytes = new byte[nameLength];
                    buffer.get(nameBytes, 0, nameLength);
                    // Skips the terminator so it is not decoded into the name.
                    buffer.get();
                    this.fileName = ByteUtils.bytesToUtf8Safe(nameBytes);
                }
            } else {
                this.state = ATFileRespState.getFileState(toUnsignedInt(buffer.get()));
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFilePath(String filePath){
        this.filePath = filePath;
    }

    public void setType(ATFileCategory type) {
        this.type = type;
    }

    @Override
    public byte[] toBytes() {
        // 响应
        if (this.cmd == ATFileCmd.DevGotFile.getValue()){
            ByteBuffer buffer = ByteBuffer.allocate(20).order(ByteOrder.LITTLE_ENDIAN);
            buffer.put((byte)getCmd()); // 命令
            buffer.put((byte)this.state.getCode()); // 通用响应码
            return Arrays.copyOf(buffer.array(), buffer.position());
        } else if (this.cmd == ATFileCmd.AppGotFile.getValue() && this.type != null && this.fileName != null){
            // Appending the "\0" character before encoding makes the length byte count the
            // terminator, matching what parse expects.
            byte[] fileNameBytes = ByteUtils.stringToBytes(this.fileName + "\0");
            int fileSize = fileNameBytes.length;
            // Names whose encoded form, terminator included, exceeds 64 bytes are refused with
            // null.
            if (fileSize > 64) return null;
            // The payload uses 7 bytes plus the name, so fileSize + 20 always fits. Example: a
            // 10-byte encoded name gives 17 bytes after trimming.
            ByteBuffer buffer = ByteBuffer.allocate(fileSize + 20).order(ByteOrder.LITTLE_ENDIAN);
            buffer.put((byte)getCmd()); // 命令
            buffer.putInt(this.sessionId); //  对话id
            buffer.put((byte)this.type.getValue()); // 文件类型
            buffer.put((byte)fileSize);
            buffer.put(fileNameBytes);
            return Arrays.copyOf(buffer.array(), buffer.position());
        }
        return null;
    }

    @Override
    public String toString() {
        return "ATFileDetails{" +
                "sessionId=" + sessionId +
                ", state=" + state +
                ", type=" + type +
                ", filePath=" + filePath +
                ", fileName='" + fileName + '\'' +
                '}';
    }
}
