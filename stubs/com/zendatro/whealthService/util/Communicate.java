// Stand-in for the HC03 SDK's frame codec, which no registry serves. A frame is
// [0xA5, type, payload length, payload..., low byte of the sum of type, length and payload]; the first payload byte
// is the command. The device sets bit 7 of the type in its own frames, and acknowledges each command with a frame of
// type ACK carrying the command's type and command byte. Notifications may split or join frames.
package com.zendatro.whealthService.util;

import com.zendatro.whealthService.task.ModuleTask;

import java.util.Arrays;

public class Communicate {
    public static final byte BATTERY = 1, DEVICE = 2, BG = 3, BT = 4, BP = 5, OX = 6, ECG = 7, ACK = 16;
    private static final byte HEAD = (byte) 0xA5;
    private final IBleDev bleDev;
    private final ModuleTask[] tasks = new ModuleTask[128];
    private byte[] received = new byte[0];

    public Communicate(IBleDev bleDev) {
        this.bleDev = bleDev;
    }

    public void addTask(byte type, ModuleTask task) {
        tasks[type] = task;
    }

    public void sendCommand(byte type, byte[] payload) {
        byte[] frame = new byte[payload.length + 4];
        frame[0] = HEAD;
        frame[1] = type;
        frame[2] = (byte) payload.length;
        System.arraycopy(payload, 0, frame, 3, payload.length);
        frame[frame.length - 1] = checksum(frame, 1, payload.length + 2);
        bleDev.sendCmd(frame);
    }

    public synchronized void packageParse(byte[] data) {
        byte[] bytes = Arrays.copyOf(received, received.length + data.length);
        System.arraycopy(data, 0, bytes, received.length, data.length);
        int i = 0;
        while (i + 4 <= bytes.length) {
            int length = bytes[i + 2] & 0xFF;
            if (bytes[i] != HEAD) {
                i++;
            } else if (i + length + 4 > bytes.length) {
                break;
            } else if (checksum(bytes, i + 1, length + 2) != bytes[i + length + 3]) {
                i++;
            } else {
                ModuleTask task = tasks[bytes[i + 1] & 0x7F];
                if (task != null) task.dealData(Arrays.copyOfRange(bytes, i + 3, i + 3 + length));
                i += length + 4;
            }
        }
        received = Arrays.copyOfRange(bytes, i, bytes.length);
    }

    private static byte checksum(byte[] bytes, int from, int count) {
        int sum = 0;
        for (int i = from; i < from + count; i++) sum += bytes[i];
        return (byte) sum;
    }
}
