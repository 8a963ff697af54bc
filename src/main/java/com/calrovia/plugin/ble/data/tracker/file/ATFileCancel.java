/*
 * Models the cancel step of a file transfer. parse reads either a device-initiated cancel or a
 * response to the app's cancel. toBytes builds either the app's reply to a device cancel or the
 * app's own cancel request. The command byte held in cmd picks the layout in both methods, and
 * multi-byte fields are little-endian.
 */
package com.calrovia.plugin.ble.data.tracker.file;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

/**
 *  取消文件传输
 */
public class ATFileCancel extends ATFileData{

    private int reason;

    public ATFileCancel(ATFileCmd fileCmd) {
        super(fileCmd);
    }

    public ATFileCancel(byte[] value){
        super(value);
    }

    public int getReason(){
        return reason;
    }

    @Override
    public void parse(byte[] value) {
        if (value == null || value.length == 0) return;
        try {
            ByteBuffer buffer = ByteBuffer.wrap(value).order(ByteOrder.LITTLE_ENDIAN);

            this.cmd = toUnsignedInt(buffer.get());
            // A device cancel carries no status, so state is set to Success locally; the payload
            // is a 4-byte session id and then a 1-byte reason. Any other command byte is treated
            // as a response whose next byte is the status code.
            if (this.cmd == ATFileCmd.DevCancel.getValue()){
                this.state = ATFileRespState.Success;
                this.sessionId = buffer.getInt();
                this.reason = toUnsignedInt(buffer.get());
            } else{
                this.state = ATFileRespState.getFileState(toUnsignedInt(buffer.get()));
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public void setReason(int reason) {
        this.reason = reason;
    }

    @Override
    public byte[] toBytes() {
        // 响应
        if (this.cmd == ATFileCmd.DevCancel.getValue()){
            // The 20-byte buffer is scratch space; Arrays.copyOf trims it to the bytes written,
            // here 2.
            ByteBuffer buffer = ByteBuffer.allocate(20).order(ByteOrder.LITTLE_ENDIAN);
            buffer.put((byte)getCmd()); // 命令
            buffer.put((byte)this.state.getCode()); // 通用响应码
            return Arrays.copyOf(buffer.array(), buffer.position());
        } else if (this.cmd == ATFileCmd.AppCancel.getValue()){
            // Example: session id 0x01020304 and reason 2 encode as the command byte, then 04 03
            // 02 01, then 02, six bytes in total.
            ByteBuffer buffer = ByteBuffer.allocate(20).order(ByteOrder.LITTLE_ENDIAN);
            buffer.put((byte)getCmd()); // 命令
            buffer.putInt(this.sessionId); //  对话id
            buffer.put((byte)this.reason); // 终止原因
            return Arrays.copyOf(buffer.array(), buffer.position());
        }
        // Any other command value produces null, so callers must check before sending.
        return null;
    }

    @Override
    public String toString() {
        return "ATFileCancel{" +
                "sessionId=" + sessionId +
                ", state=" + state +
                ", reason=" + reason +
                '}';
    }
}
