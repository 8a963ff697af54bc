/*
 * Carries the per-block confirmation of a file transfer: each message names a session, a block's
 * size and checksum, and a file offset. parse decodes either the device's block notice or the
 * response to the app's notice. toBytes builds either the app's reply carrying status and offset,
 * or the app's own block notice. cmd selects the layout, and every multi-byte field is
 * little-endian.
 */
package com.calrovia.plugin.ble.data.tracker.file;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

/**
 *  文件块传输指令
 */
public class ATFileConfirm extends ATFileData{

    private int blockCrc;

    private int blockSize;

    private int fileOffset;

    public ATFileConfirm(ATFileCmd fileCmd) {
        super(fileCmd);
    }

    public ATFileConfirm(byte[] value){
        super(value);
    }

    public int getBlockCrc(){
        return blockCrc;
    }

    public int getBlockSize(){
        return blockSize;
    }

    public int getFileOffset(){
        return fileOffset;
    }

    @Override
    public void parse(byte[] value) {
        if (value == null || value.length == 0) return;
        try {
            ByteBuffer buffer = ByteBuffer.wrap(value).order(ByteOrder.LITTLE_ENDIAN);

            this.cmd = toUnsignedInt(buffer.get());
            // Device notice layout is command, 4-byte session id, 2-byte block size, 4-byte
            // checksum and 4-byte offset, 15 bytes in all. state is set to Success locally because
            // no status byte is sent.
            if (this.cmd == ATFileCmd.DevSendFileConfirm.getValue()){
                this.state = ATFileRespState.Success;
                this.sessionId = buffer.getInt();
                this.blockSize = toUnsignedInt(buffer.getShort());
                this.blockCrc = buffer.getInt();
                this.fileOffset = buffer.getInt();
            } else{
                // A response carries a status byte followed by a 4-byte offset, so fileOffset is
                // filled in both branches.
                this.state = ATFileRespState.getFileState(toUnsignedInt(buffer.get()));
                this.fileOffset = buffer.getInt();
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public void setBlockCrc(int blockCrc) {
        this.blockCrc = blockCrc;
    }

    public void setBlockSize(int blockSize) {
        this.blockSize = blockSize;
    }

    public void setFileOffset(int fileOffset) {
        this.fileOffset = fileOffset;
    }

    @Override
    public byte[] toBytes() {
        // 响应
        if (this.cmd == ATFileCmd.DevSendFileConfirm.getValue()){
            ByteBuffer buffer = ByteBuffer.allocate(20).order(ByteOrder.LITTLE_ENDIAN);
            buffer.put((byte)getCmd()); // 命令
            // The reply echoes fileOffset after the status, 6 bytes in total.
            buffer.put((byte)this.state.getCode()); // 通用响应码
            buffer.putInt(this.fileOffset); // 文件偏移
            return Arrays.copyOf(buffer.array(), buffer.position());
        } else if (this.cmd == ATFileCmd.AppSendFileConfirm.getValue()){
            ByteBuffer buffer = ByteBuffer.allocate(20).order(ByteOrder.LITTLE_ENDIAN);
            buffer.put((byte)getCmd()); // 命令
            buffer.putInt(this.sessionId); //  对话id
            // The cast keeps only the low 16 bits. Example: blockSize 512 is written as 00 02,
            // while 70000 would be sent as 4464.
            buffer.putShort((short) this.blockSize); // 块大小
            buffer.putInt(this.blockCrc); // 校验
            buffer.putInt(this.fileOffset); // 文件偏移
            return Arrays.copyOf(buffer.array(), buffer.position());
        }
        return null;
    }

    @Override
    public String toString() {
        return "ATFileConfirm{" +
                "sessionId=" + sessionId +
                ", state=" + state +
                ", blockCrc=" + blockCrc +
                ", blockSize=" + blockSize +
                ", fileOffset=" + fileOffset +
                '}';
    }
}
