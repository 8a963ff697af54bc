/*
 * Handles login: parseBody reads the device's verification code, user number and battery level,
 * and the three-argument constructor with encode builds the login reply that carries a
 * verification code.
 */
package com.calrovia.plugin.ble.device.proto.scale.message;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class LoginMsg extends ScaleMsg {

    private int workingState;
    private int userNumber;
    private byte[] verifyCode;
    private int battery;
    private boolean loginState;//登录结果

    public LoginMsg(byte[] content) {
        super(content);
    }

    public LoginMsg(int workingState, byte[] verifyCode, boolean loginState) {
        super(null);
        cmd = 8;
        this.workingState = workingState;
        this.verifyCode = verifyCode;
        this.loginState = loginState;
    }

    @Override
    public int getCmd() {
        return cmd;
    }

    @Override
    public void parseBody(byte[] content) {

        // Expects at least 8 bytes after the command: a 6-byte code, then the user number and the
        // battery level as unsigned bytes. Shorter content throws BufferUnderflowException, and
        // extra bytes are ignored.
        ByteBuffer bbuff = ByteBuffer.wrap(content).order(ByteOrder.BIG_ENDIAN);
        verifyCode = new byte[6];
        bbuff.get(verifyCode, 0, verifyCode.length);
        userNumber = unsignedByte(bbuff.get());    //用户序号
        battery = unsignedByte(bbuff.get());

    }

    public int getUserNumber() {
        return userNumber;
    }

    public byte[] getVerifyCode() {
        return verifyCode;
    }

    public byte[] encode() {
        ByteBuffer bbuff = ByteBuffer.allocate(20).order(ByteOrder.BIG_ENDIAN);
        bbuff.putShort((short) cmd);
        // Layout is the command, a result flag of 1 or 0, the whole verifyCode array,
        // workingState, then a fixed 0x02 byte; a 6-byte code gives 11 content bytes and a 13-byte
        // packet. verifyCode must not be null.
        bbuff.put((byte) (loginState ? 0x01 : 0x00));
        bbuff.put(verifyCode);
        bbuff.put((byte) workingState);
        bbuff.put((byte) 0x02);
        byte[] content = Arrays.copyOf(bbuff.array(), bbuff.position());
        ScalePacket packet = new ScalePacket(false);
        packet.setContent(content);
        packet.setFrameCount(1);
        return packet.toBytes();
    }

    @Override
    public String toString() {
        return "A6LoginMsg{" +
                "cmd=" + cmd +
                ", workingState=" + workingState +
                ", verifyCode='" + verifyCode + '\'' +
                ", userNumber=" + userNumber +
                ", battery=" + battery +
                ", loginState=" + loginState +
                '}';
    }
}
