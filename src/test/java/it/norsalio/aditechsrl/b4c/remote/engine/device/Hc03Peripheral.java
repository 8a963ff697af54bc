package it.norsalio.aditechsrl.b4c.remote.engine.device;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the HC03 device over Robolectric's Bluetooth: while not connected it advertises to the running scans
 * every 100 ms under a name the controller's pattern takes; it serves service ff27 with fff1 (written) and fff4
 * (notified), acknowledges each frame of the SDK stand-in and answers with the readings the run gives it, from its own
 * thread as a radio would.
 */
public class Hc03Peripheral extends BlePeripheral {
    private static final UUID SERVICE = UUID.fromString("0000ff27-0000-1000-8000-00805f9b34fb");
    private static final UUID WRITE = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
    private static final UUID NOTIFY = UUID.fromString("0000fff4-0000-1000-8000-00805f9b34fb");
    private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public String serial = "HC03A1B2C3";
    public int battery = 80, systolic = 120, diastolic = 80, bpHeartRate = 70, spo2 = 98, oxHeartRate = 72;
    public double temperature = 36.6;
    /** How many of the next runs fail: blood pressure with a cuff leak, oximetry with no finger. */
    public int leaks, fingerless;
    /** ECG samples sent after the ECG start, in HC03 units (-7000 is about 1 mV). */
    public int[] ecg = new int[0];

    private BluetoothGattCharacteristic notify;
    private volatile boolean ecgOn;

    public Hc03Peripheral(BluetoothAdapter adapter, String address) {
        // No scan record, only a name from the last six hex digits: AA:BB:CC:DD:EE:FF advertises
        // as HC02-DDEEFF.
        super(adapter, address, "HC02-" + address.replace(":", "").substring(6), null);
    }

    @Override
    protected List<BluetoothGattService> services() {
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(WRITE,
                BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        notify = new BluetoothGattCharacteristic(NOTIFY, BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        notify.addDescriptor(new BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(notify);
        return List.of(service);
    }

    @Override
    protected Relay relay() {
        return new Relay() {
            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                // The copy keeps the frame as written even if the characteristic's value changes
                // before the radio thread runs it.
                byte[] frame = c.getValue().clone();
                radio.execute(() -> onFrame(frame));
            }
        };
    }

    private void onFrame(byte[] frame) {
        // Frames are A5, type, length, payload, checksum, so cmd is the first payload byte.
        int type = frame[1], cmd = frame[3];
        // Type 16 gets neither an acknowledgement nor an answer.
        if (type == 16) return;
        // Every other frame is acknowledged first with its type and cmd, before any answer.
        send(0x90, type, cmd);
        // Cmd 2 stops a run; only the ECG stop has an effect, ending the stream at its next
        // packet.
        if (cmd == 2) {
            if (type == 7) ecgOn = false;
        } else if (type == 2) {
            send(0x82, concat(new byte[]{1}, serial.getBytes(StandardCharsets.US_ASCII)));
        } else if (type == 1) {
            send(0x81, 1, 0, battery);
        } else if (type == 4) {
            // Big-endian hundredths: 36.6 sends 3660, bytes 0x0E 0x4C.
            int hundredths = (int) Math.round(temperature * 100);
            send(0x84, 1, hundredths >> 8, hundredths);
        } else if (type == 5 && leaks > 0) {
            // Each failed run uses up one leak; the run after the last one succeeds.
            leaks--;
            send(0x85, 2, 0);
        } else if (type == 5) {
            send(0x85, 1, systolic >> 8, systolic, diastolic, bpHeartRate);
        } else if (type == 6 && fingerless > 0) {
            fingerless--;
            send(0x86, 2, 0);
        } else if (type == 6) {
            // 50 pleth points between 20 and 100, then the result with status 3.
            for (int i = 0; i < 50; i++) send(0x86, 1, 60 + (int) (40 * Math.sin(i / 4.0)));
            send(0x86, 3, spo2, oxHeartRate);
        } else if (type == 7) {
            ecgOn = true;
            // Each packet queues the next, so incoming frames and their answers interleave with
            // the stream.
            radio.execute(() -> streamEcg(0));
        }
    }

    private void streamEcg(int from) {
        // The stream ends when the ECG is stopped or fewer than 7 samples remain; those last
        // samples are never sent.
        if (!ecgOn || from + 7 > ecg.length) return;
        byte[] payload = new byte[15];
        payload[0] = 1;
        for (int i = 0; i < 7; i++) {
            // Samples go big-endian: -7000 is 0xE4 0xA8.
            payload[1 + 2 * i] = (byte) (ecg[from + i] >> 8);
            payload[2 + 2 * i] = (byte) ecg[from + i];
        }
        send(0x87, payload);
        radio.execute(() -> streamEcg(from + 7));
    }

    private void send(int type, int... payload) {
        byte[] bytes = new byte[payload.length];
        // Each value keeps only its low byte; callers split wider values themselves.
        for (int i = 0; i < payload.length; i++) bytes[i] = (byte) payload[i];
        send(type, bytes);
    }

    private void send(int type, byte[] payload) {
        byte[] frame = new byte[payload.length + 4];
        frame[0] = (byte) 0xA5;
        frame[1] = (byte) type;
        frame[2] = (byte) payload.length;
        // The checksum is the low byte of type + length + payload, without 0xA5. Summing signed
        // bytes gives the same low byte. An ack of type 1 cmd 1 sums 0x90+2+1+1 = 0x94.
        int sum = type + payload.length;
        System.arraycopy(payload, 0, frame, 3, payload.length);
        for (byte b : payload) sum += b;
        frame[frame.length - 1] = (byte) sum;
        notifyApp(notify, frame);
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] c = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, c, a.length, b.length);
        return c;
    }

    /** Synthetic ECG: an R spike every beat, RR 800 ms swinging ±60 ms with breathing every 4 s (15 a minute). */
    public static int[] ecg(int seconds) {
        // 512 samples a second.
        int[] samples = new int[seconds * 512];
        // The first beat falls at 0.5 s; RR runs from 0.74 s to 0.86 s.
        for (double beat = 0.5; beat < seconds; beat += 0.8 + 0.06 * Math.sin(2 * Math.PI * beat / 4)) {
            int at = (int) (beat * 512);
            // An 11-sample triangle peaking at -7000; k = ±1 gives -5600. Spikes past the end are
            // cut off.
            for (int k = -5; k <= 5; k++)
                if (at + k < samples.length) samples[at + k] = -7000 * (5 - Math.abs(k)) / 5;
        }
        return samples;
    }
}
