// Stand-in for the BLE SDK's phone notification packet builder, which no registry serves. The tracker's end-of-call
// packet in A5SyncWorker shows the form [header, length, data]; a longer message is cut into such packets of the
// link's payload size, the header of each one after the first with bit 0x80 set. Headers: 0x01 text, 0x02 image,
// 0xC0 for the app's answers to the device.
package com.calrovia.plugin.ble.device.ancs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AncsPacketBuilder {
    private final byte[] data;
    private int header;

    public AncsPacketBuilder(byte[] data) {
        this(data, false);
    }

    public AncsPacketBuilder(byte[] data, boolean response) {
        this.data = data == null ? new byte[0] : data;
        this.header = response ? 0xC0 : 0x01;
    }

    public void setHeader(int header) {
        this.header = header;
    }

    /** The data as one packet. */
    public byte[] buildPacket() {
        return packet(header, data);
    }

    public List<byte[]> splitForText(int payloadSize) {
        return split(0x01, payloadSize);
    }

    public List<byte[]> splitForImage(int payloadSize) {
        return split(0x02, payloadSize);
    }

    /** Packets of at most payloadSize bytes; null when there is no data or no room for any. */
    private List<byte[]> split(int first, int payloadSize) {
        int chunk = Math.min(payloadSize - 2, 0xff);
        if (data.length == 0 || chunk <= 0) {
            return null;
        }
        List<byte[]> packets = new ArrayList<>();
        for (int offset = 0; offset < data.length; offset += chunk) {
            byte[] part = Arrays.copyOfRange(data, offset, Math.min(data.length, offset + chunk));
            packets.add(packet(offset == 0 ? first : first | 0x80, part));
        }
        return packets;
    }

    private static byte[] packet(int header, byte[] part) {
        byte[] packet = new byte[2 + part.length];
        packet[0] = (byte) header;
        packet[1] = (byte) part.length;
        System.arraycopy(part, 0, packet, 2, part.length);
        return packet;
    }
}
