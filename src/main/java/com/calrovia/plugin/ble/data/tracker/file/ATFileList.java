/*
 * Carries a file-list exchange for one file category. toBytes encodes either a short request
 * (command, session id, category) or a list message whose names are length-prefixed and
 * zero-terminated. In parse, the DevGotFileList branch reads only the session id and category. Any
 * other command is decoded as a status byte, category, count and that many names. Multi-byte
 * fields are little-endian.
 */
package com.calrovia.plugin.ble.data.tracker.file;

import com.calrovia.plugin.ble.utils.ByteUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 *  文件列表
 */
public class ATFileList extends ATFileData{

    /**
     * 文件类型
     */
    private ATFileCategory type;

    /**
     * 文件个数
     */
    private int count;

    /**
     * 文件列表
     */
    private List<String> fileNames;

    public ATFileList(ATFileCmd fileCmd) {
        super(fileCmd);
    }

    public ATFileList(byte[] value){
        super(value);
    }

    public int getCount(){
        return count;
    }

    public List<String> getFileNames(){
        return fileNames;
    }

    public ATFileCategory getType(){
        return type;
    }

    @Override
    public void parse(byte[] value) {
        if (value == null || value.length <= 0) return;
        try {
            ByteBuffer buffer = ByteBuffer.wrap(value).order(ByteOrder.LITTLE_ENDIAN);

            this.cmd = toUnsignedInt(buffer.get());
            if (this.cmd == ATFileCmd.DevGotFileList.getValue()){
                this.state = ATFileRespState.Success;
                this.sessionId = buffer.getInt();
                this.type = ATFileCategory.getFileCategory(toUnsignedInt(buffer.get()));
            } else{
                this.state = ATFileRespState.getFileState(toUnsignedInt(buffer.get()));
                this.type = ATFileCategory.getFileCategory(toUnsignedInt(buffer.get()));
                // count sets how many entries are read. Example: an entry whose length byte is 4
                // contributes a 3-byte name followed by one separator byte.
                this.count = toUnsignedInt(buffer.get());
                this.fileNames = new ArrayList<>();
                for (int i = this.count; i > 0; i--){
                    // A length byte of 0 makes nameLength -1 and throws
                    // NegativeArraySizeException. Like a truncated payload, this is caught below,
                    // and fileNames keeps the names read before it.
                    int fileNameSize = toUnsignedInt(buffer.get());
                    int nameLength = fileNameSize - 1; // 最后一个是分割字节，不是文件名
                    byte[] nameBytes = new byte[nameLength];
                    buffer.get(nameBytes, 0, nameLength);
                    buffer.get(); // 分割字节
                    fileNames.add(ByteUtils.bytesToUtf8Safe(nameBytes));
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setFileNames(List<String> fileNames) {
        this.fileNames = fileNames;
    }

    public void setType(ATFileCategory type) {
        this.type = type;
    }

    @Override
    public byte[] toBytes() {
        // The request is the command, a 4-byte session id and the category, 6 bytes; type must be
        // set or this throws NullPointerException.
        if (this.cmd == ATFileCmd.AppGotFileList.getValue()){
            ByteBuffer buffer = ByteBuffer.allocate(20).order(ByteOrder.LITTLE_ENDIAN);
            buffer.put((byte)getCmd()); // 命令
            buffer.putInt(this.sessionId); // 这轮对话id
            buffer.put((byte) type.getValue()); // 文件类型
            return Arrays.copyOf(buffer.array(), buffer.position());
        } else if (this.cmd == ATFileCmd.DevGotFileList.getValue()){
            // A null or empty list encodes nothing.
            if (this.fileNames == null || this.fileNames.size() == 0) return null;
            List<byte[]> fileNameBytes = new ArrayList<>();
            int fileSize = 0;
            for(String name : this.fileNames){
                byte[] bytes = ByteUtils.stringToBytes(name + "\0");
                // Null names are skipped, as are names whose encoded form with the terminator
                // exceeds 64 bytes.
                if (name == null || bytes.length > 64) continue;
                fileSize += bytes.length;
                fileNameBytes.add(bytes);
            }
            // If every name was skipped, nothing is encoded.
            if (fileSize == 0) return null;
            // Extra bytes cover the 4-byte header (command, state, type, count) plus one
            // length byte per name.
            ByteBuffer buffer = ByteBuffer.allocate(fileSize + 4 + fileNameBytes.size()).order(ByteOrder.LITTLE_ENDIAN);
            buffer.put((byte)getCmd()); // 命令
            buffer.put((byte)this.state.getCode()); // 通用响应码
            buffer.put((byte) type.getValue()); // 文件类型
            buffer.put((byte)this.fileNames.size());
            // Example: names encoding to 6 and 9 bytes give fileSize 15 and a 21-byte buffer: 4
            // header bytes, then 1+6 and 1+9.
            for(byte[] bytes : fileNameBytes){
                buffer.put((byte)bytes.length);
                buffer.put(bytes);
            }
            return Arrays.copyOf(buffer.array(), buffer.position());
        }
        // Other command values return null.
        return null;
    }

    @Override
    public String toString() {
        return "ATFileList{" +
                "sessionId=" + sessionId +
                ", state=" + state +
                ", type=" + type +
                ", count=" + count +
                ", fileNames=" + fileNames +
                '}';
    }
}
