// Stand-in for the BLE SDK's A5 tracker frame codec, which no registry serves. The A5 files show the package id
// ("8000" for the app's own commands, else the id of the device package answered), the version ("AA01", or none on
// the WeChat service) and the command byte that leads the payload; the rest is this stand-in's own framing, the same
// both ways: package id (2 bytes), length of what follows (2 bytes, big-endian), version (2 bytes, when given),
// payload, CRC-32 of all that (4 bytes, little-endian). Notified bytes are gathered until a whole frame is in.
package com.calrovia.plugin.ble.device.proto.A5.parser;

import com.calrovia.plugin.ble.device.proto.DataPackage;
import com.calrovia.plugin.ble.device.proto.DecodeListener;
import com.calrovia.plugin.ble.device.proto.ProtoDecoder;
import com.calrovia.plugin.ble.utils.ByteUtils;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public class A5ProtoDecoder implements ProtoDecoder {
    private static final int LOGIN_COMMAND = 0x50;

    private final String mac;
    private final DecodeListener listener;
    private final ByteArrayOutputStream pending = new ByteArrayOutputStream();

    public A5ProtoDecoder(String mac, DecodeListener listener) {
        this.mac = mac;
        this.listener = listener;
    }

    /** The command of a package as an int, or 0xff when it isn't one hex byte. */
    public static int parsePackageCommand(String command) {
        try {
            int value = Integer.parseInt(command, 16);
            return value >= 0 && value < 0xff ? value : 0xff;
        } catch (RuntimeException e) {
            return 0xff;
        }
    }

    /** The ANCS text packets of an incoming call: [0x01, length, 0x01 (call), 0x01 (ringing), number...]. */
    public static List<byte[]> formatIncomingCallMessage(String phoneNumber) {
        byte[] number = ByteUtils.stringToBytes(phoneNumber == null ? "" : phoneNumber);
        ByteBuffer packet = ByteBuffer.allocate(4 + number.length).put((byte) 0x01).put((byte) (2 + number.length))
                .put((byte) 0x01).put((byte) 0x01).put(number);
        List<byte[]> packets = new ArrayList<>();
        packets.add(packet.array());
        return packets;
    }

    @Override
    public byte[] encodePackage(String packageId, byte[] payload, String cmdVersion) {
        byte[] body = payload == null ? new byte[0] : payload;
        byte[] version = cmdVersion == null ? new byte[0] : ByteUtils.hexStringToBytes(cmdVersion);
        ByteBuffer frame = ByteBuffer.allocate(4 + version.length + body.length + 4);
        frame.put(ByteUtils.hexStringToBytes(packageId == null ? "8000" : packageId), 0, 2)
                .putShort((short) (version.length + body.length + 4)).put(version).put(body);
        int crc = (int) ByteUtils.crc32(Arrays.copyOf(frame.array(), frame.position()));
        frame.order(ByteOrder.LITTLE_ENDIAN).putInt(crc);
        return frame.array();
    }

    @Override
    public synchronized void decodePackage(UUID characteristic, byte[] data, String cmdVersion) {
        if (data == null) {
            return;
        }
        pending.write(data, 0, data.length);
        byte[] buffered = pending.toByteArray();
        while (buffered.length >= 4) {
            int length = ((buffered[2] & 0xff) << 8) | (buffered[3] & 0xff);
            int versionLength = cmdVersion == null ? 0 : 2;
            if (length < versionLength + 4) {
                pending.reset();
                listener.onDataInvaild();
                return;
            }
            if (buffered.length < 4 + length) {
                break;
            }
            byte[] frame = Arrays.copyOf(buffered, 4 + length);
            buffered = Arrays.copyOfRange(buffered, frame.length, buffered.length);
            onFrame(frame, versionLength);
        }
        pending.reset();
        pending.write(buffered, 0, buffered.length);
    }

    private void onFrame(byte[] frame, int versionLength) {
        int expected = ByteBuffer.wrap(frame, frame.length - 4, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
        int actual = (int) ByteUtils.crc32(Arrays.copyOf(frame, frame.length - 4));
        String packageId = ByteUtils.bytesToHex(Arrays.copyOf(frame, 2));
        String version = versionLength == 0 ? null : ByteUtils.bytesToHex(Arrays.copyOfRange(frame, 4, 6));
        byte[] payload = Arrays.copyOfRange(frame, 4 + versionLength, frame.length);
        DataPackage pack = new DataPackage(packageId, version, payload, expected, actual);
        if (payload.length > 4 && (payload[0] & 0xff) == LOGIN_COMMAND) {
            listener.onLoginPackage(mac, pack);
        } else if (pack.isSuccess()) {
            listener.onDataPackage(mac, pack);
        } else {
            listener.onDataInvaild();
        }
    }
}
