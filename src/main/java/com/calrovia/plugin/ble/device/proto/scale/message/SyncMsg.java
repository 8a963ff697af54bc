/*
 * Handles measurement traffic: parseBody turns a received body into a weight or blood-pressure
 * record, chosen by the command that ScaleMsg reads. The three-argument constructor with encode
 * builds an outgoing request naming a command, a user number and an enable flag.
 */
package com.calrovia.plugin.ble.device.proto.scale.message;

import com.calrovia.plugin.ble.data.bpm.LSBloodPressure;
import com.calrovia.plugin.ble.data.scale.LSScaleCmd;
import com.calrovia.plugin.ble.data.scale.LSScaleWeight;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class SyncMsg extends ScaleMsg {

    private int userNumber;
    private boolean enable;

    private LSScaleWeight weight;
    private LSBloodPressure bloodPressure;

    public SyncMsg(byte[] content) {
        super(content);
    }

    public SyncMsg(int cmd, int userNumber, boolean enable) {
        super(null);
        this.userNumber = userNumber;
        this.enable = enable;
        this.cmd = cmd;
    }

    @Override
    public void parseBody(byte[] content) {
        // Empty content leaves both records null; otherwise exactly one of weight and
        // bloodPressure is set, and the getter for the other returns null.
        if (content == null || content.length == 0) {
            return;
        }
        if (LSScaleCmd.MeasureDataBpm.getValue() == cmd) {
            bloodPressure = new LSBloodPressure(content);
            return;
        }
        if (LSScaleCmd.StartMeasuringResp.getValue()==cmd){
            // The start-measuring reply is parsed with the blood-pressure layout. The value in its
            // remaining-count position is moved to respCode, and remainCount is reset to 0.
            bloodPressure =  new LSBloodPressure(content);
            bloodPressure.setRespCode(bloodPressure.getRemainCount());
            bloodPressure.setRemainCount(0);
            return;
        }
        // Any other command, including MeasureData, is parsed as a weight record.
        weight = new LSScaleWeight(content);
    }

    public LSScaleWeight getWeight() {
        return weight;
    }

    public LSBloodPressure getBloodPressure() {
        return bloodPressure;
    }

    public byte[] encode() {
        ByteBuffer bbuff = ByteBuffer.allocate(20).order(ByteOrder.BIG_ENDIAN);
        // Example: cmd 5, user 1 and enable true give content 00 05 01 01 and the packet 10 04 00
        // 05 01 01.
        bbuff.putShort((short) cmd);
        bbuff.put((byte) userNumber);
        bbuff.put((byte) (enable ? 0x01 : 0x00));
        byte[] content = Arrays.copyOf(bbuff.array(), bbuff.position());
        ScalePacket packet = new ScalePacket(false);
        packet.setContent(content);
        packet.setFrameCount(1);
        return packet.toBytes();
    }

    @Override
    public String toString() {
        return "A6SyncMsg{" +
                "userNumber=" + userNumber +
                ", enable=" + enable +
                ", weight=" + weight +
                ", bloodPressure=" + bloodPressure +
                '}';
    }

}
