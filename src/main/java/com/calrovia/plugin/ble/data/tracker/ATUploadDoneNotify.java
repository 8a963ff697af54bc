/*
 * Decodes a data-transfer-complete notification of three bytes, read in fixed order from a
 * big-endian buffer: the command, a data-type byte mapped through ATDataQueryCmd.getDataType, and
 * a reserved byte. A packet shorter than three bytes throws BufferUnderflowException, which is
 * caught and printed, leaving only the fields read before it set.
 */
package com.calrovia.plugin.ble.data.tracker;

import com.calrovia.plugin.ble.data.tracker.setting.ATDataQueryCmd;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**<h1>数据传输完成通知</h1>
 */

public class ATUploadDoneNotify extends ATDeviceData {

    public ATUploadDoneNotify(byte[] data) {
        super(data);
    }
    private ATDataQueryCmd dataType;
    private int reserved;



    public ATDataQueryCmd getDataType() {
        return dataType;
    }

    public int getReserved() {
        return reserved;
    }

    @Override
    public void parse(byte[] data){
        // Null or empty input leaves cmd, dataType and reserved at their defaults.
        if(data == null || data.length<=0) return;
        try{
            ByteBuffer buf = ByteBuffer.wrap(data).order(ByteOrder.BIG_ENDIAN);
            //parse command
            cmd = toUnsignedInt(buf.get());
            dataType = ATDataQueryCmd.getDataType(toUnsignedInt(buf.get()));
            reserved = toUnsignedInt(buf.get());
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void setDataType(ATDataQueryCmd dataType) {
        this.dataType = dataType;
    }

    public void setReserved(int reserved) {
        this.reserved = reserved;
    }

    @Override
    public String toString() {
        // cmd is not included in this output.
        return "ATUploadDoneNotify{" +
                "dataType=" + dataType +
                ", reserved=" + reserved +
                '}';
    }
}
