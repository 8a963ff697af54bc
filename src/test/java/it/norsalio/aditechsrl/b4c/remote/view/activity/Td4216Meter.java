package it.norsalio.aditechsrl.b4c.remote.view.activity;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

/**
 * The TD4216 meter for the tests: a bonded Bluetooth device named as the app expects, answering the meter's
 * command frames over Robolectric's socket with the readings given to it (index 0 the newest).
 */
final class Td4216Meter {
    /**
     * The type is sent shifted left by 2, e.g. CHOL 0x0C goes out as 0x30.
     */
    static final int GLUCOSE = 0x00, HB = 0x0A, CHOL = 0x0C;

    /**
     * The serving thread reads and clears the list while the test adds to it.
     */
    final List<int[]> readings = new CopyOnWriteArrayList<>();
    // While set, the meter holds back a reading's value until the test counts it down.
    volatile CountDownLatch hold;
    /**
     * Counted down at the first value request.
     */
    final CountDownLatch valueAsked = new CountDownLatch(1);

    Td4216Meter reading(int type, int value) {
        readings.add(new int[]{type, value});
        return this;
    }

    Td4216Meter install() throws IOException {
        ShadowBluetoothDevice.reset(); // a new socket: Robolectric shares one, closed by the last disconnect
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(device).setName("VELVERIA TD4216 BT");
        shadowOf(adapter).setBondedDevices(Collections.singleton(device));
        ShadowBluetoothSocket socket = shadowOf(device.createRfcommSocketToServiceRecord(UUID.randomUUID()));
        // What the app writes comes in through the sink and what the meter writes goes to the app
        // through the feeder.
        Thread meter = new Thread(() -> serve(socket.getOutputStreamSink(), socket.getInputStreamFeeder()));
        // A daemon, so a thread still blocked on a read does not keep the JVM alive.
        meter.setDaemon(true);
        meter.start();
        return this;
    }

    private void serve(InputStream in, OutputStream out) {
        byte[] cmd = new byte[8];
        try {
            while (true) {
                // Commands are 8-byte frames; a read may return fewer bytes, and -1 means the link
                // is closed.
                for (int n = 0; n < 8; ) {
                    int r = in.read(cmd, n, 8 - n);
                    if (r < 0) return;
                    n += r;
                }
                // Byte 1 is the command and bytes 2 to 3 the reading index, low byte first: 01 00
                // is index 1.
                int[] reply = answer(cmd[1] & 0xFF, (cmd[2] & 0xFF) | (cmd[3] & 0xFF) << 8);
                if (reply == null) continue;
                // Byte 7 is the sum of bytes 0 to 6, cut to its low 8 bits by write(int): 0x51 +
                // 0x52 + 0xA3 = 0x146 is sent as 0x46.
                reply[7] = 0;
                for (int i = 0; i < 7; i++) reply[7] += reply[i];
                for (int b : reply) out.write(b);
                out.flush();
            }
        } catch (IOException | InterruptedException e) {
            // the app has closed the link
        }
    }

    private int[] answer(int cmd, int index) throws InterruptedException {
        // An index past the last reading gives null, so time and value requests for it get no
        // reply.
        int[] reading = index < readings.size() ? readings.get(index) : null;
        switch (cmd) {
            case 0x24: return frame(cmd, 0x16, 0x42);
            case 0x27: return frame(cmd, 12, 34, 56, 78);
            case 0x28: return frame(cmd, 90, 11, 22, 33);
            case 0x2B: return frame(cmd, readings.size(), 0, Math.max(0, readings.size() - 1));
            case 0x25: return reading == null ? null : frame(cmd, 0xB1, 0x30, 30, 10); // 17/05/2024 10:30
            case 0x26:
                valueAsked.countDown();
                if (hold != null) hold.await();
                // The value goes low byte first: 450 is 0x1C2, sent as 0xC2 then 0x01.
                return reading == null ? null : frame(cmd, reading[1] & 0xFF, reading[1] >> 8, 0, reading[0] << 2);
            case 0x52:
                // Empties every reading, as delete from device does.
                readings.clear();
                return frame(cmd);
            default: // 0x50 turns the meter off and has no reply
                return null;
        }
    }

    private static int[] frame(int cmd, int... data) {
        // Start byte 0x51, command, four data bytes, end byte 0xA3, checksum; more than four data
        // values would overwrite the end byte.
        int[] frame = {0x51, cmd, 0, 0, 0, 0, 0xA3, 0};
        System.arraycopy(data, 0, frame, 2, data.length);
        return frame;
    }
}
