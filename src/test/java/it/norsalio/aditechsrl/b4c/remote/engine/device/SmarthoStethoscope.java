package it.norsalio.aditechsrl.b4c.remote.engine.device;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import app.ble.sdk.core.dsp.AudioDecoder;
import com.kl.minttisdk.ble.BleConstants;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the Smartho-D2 stethoscope over Robolectric's Bluetooth: while not connected it advertises as "Mintti"
 * to the running scans; it serves the data service (audio notified, echo mode written and notified) and the battery
 * service, and while its audio is notified it streams the audio it is given (8 kHz), 160 samples a packet: a serial
 * byte, then the body microphone and the speaker reference (silent) in IMA ADPCM, from its own thread as a radio would.
 */
public class SmarthoStethoscope extends BlePeripheral {
    /**
     * 160 samples is 20 ms at 8 kHz; a packet is 1 + 80 + 80 bytes at two 4-bit codes a byte.
     */
    private static final int PACKET_SAMPLES = 160;

    public volatile int battery = 76;
    /** The echo mode byte: 0 bell (heart), 1 diaphragm (lung). */
    public volatile int mode;
    public volatile boolean audioOn;

    /**
     * Predictor and step index per stream, kept across packets as the decoder keeps its own.
     */
    private final int[] micState = new int[2];
    private final int[] spkState = new int[2];
    private BluetoothGattCharacteristic audio, modeSwitch;
    private volatile boolean modeOn;
    private int serial;

    public SmarthoStethoscope(BluetoothAdapter adapter, String address) {
        super(adapter, address, "Mintti", null);
    }

    private static BluetoothGattCharacteristic characteristic(BluetoothGattService service, String uuid, int properties) {
        BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(UUID.fromString(uuid), properties,
                BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
        // Every characteristic gets a CCCD so the app can enable its notifications.
        c.addDescriptor(new BluetoothGattDescriptor(UUID.fromString(BleConstants.CLIENT_CHARACTERISTIC_CONFIG), BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(c);
        return c;
    }

    @Override
    protected List<BluetoothGattService> services() {
        int notify = BluetoothGattCharacteristic.PROPERTY_NOTIFY;
        BluetoothGattService data = new BluetoothGattService(UUID.fromString(BleConstants.SERVICE_DATA_UUID), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        audio = characteristic(data, BleConstants.CHAR_AUDIO_DATA_UUID, notify);
        modeSwitch = characteristic(data, BleConstants.CHAR_MODE_SWITCH_UUID, notify | BluetoothGattCharacteristic.PROPERTY_WRITE);
        BluetoothGattService power = new BluetoothGattService(UUID.fromString(BleConstants.SERVICE_POWER_UUID), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic level = characteristic(power, BleConstants.CHAR_BATTERY_UUID, notify | BluetoothGattCharacteristic.PROPERTY_READ);
        // The level is copied here; later changes to battery don't reach it.
        level.setValue(new byte[]{(byte) battery});
        return List.of(data, power);
    }

    @Override
    protected Relay relay() {
        return new Relay() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                // After a disconnect nothing streams or reports until the app enables
                // notifications again.
                if (newState == BluetoothGatt.STATE_DISCONNECTED) audioOn = modeOn = false;
                super.onConnectionStateChange(g, status, newState);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
                // Any value other than the enable value counts as off.
                boolean on = Arrays.equals(descriptor.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                if (descriptor.getCharacteristic() == audio) audioOn = on;
                if (descriptor.getCharacteristic() == modeSwitch) modeOn = on;
                super.onDescriptorWrite(g, descriptor, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                // The write is passed on before the mode report is queued.
                super.onCharacteristicWrite(g, c, status);
                if (c == modeSwitch) {
                    mode = c.getValue()[0];
                    // the stethoscope reports its new mode, as when its own button is pressed
                    radio.execute(() -> {
                        // modeOn is checked when this runs, not when it was queued.
                        if (modeOn) app.onCharacteristicChanged(gatt, modeSwitch, new byte[]{(byte) mode});
                    });
                }
            }
        };
    }

    /** Streams these samples, as long as the audio is notified. */
    public void play(short[] samples) {
        radio.execute(() -> {
            // Only whole packets go: 1 s of 8000 samples is 50. Fewer than 160 left are dropped,
            // and the stream stops once audioOn turns false.
            for (int from = 0; from + PACKET_SAMPLES <= samples.length && audioOn; from += PACKET_SAMPLES) {
                byte[] packet = new byte[1 + PACKET_SAMPLES];
                // The serial wraps at 256 and carries on across play calls.
                packet[0] = (byte) serial++;
                encode(samples, from, micState, packet, 1);
                // The silent reference fills the second half, from byte 81.
                encode(new short[PACKET_SAMPLES], 0, spkState, packet, 1 + PACKET_SAMPLES / 2);
                app.onCharacteristicChanged(gatt, audio, packet);
            }
        });
    }

    /** IMA ADPCM, the inverse of the SDK stand-in's decoder; state holds its predictor and step index. */
    private static void encode(short[] pcm, int from, int[] state, byte[] out, int at) {
        for (int i = 0; i < PACKET_SAMPLES; i++) {
            int step = AudioDecoder.STEP_TABLE[state[1]];
            int diff = pcm[from + i] - state[0];
            // Bit 8 is the sign; bits 4, 2 and 1 compare the difference with step, step/2 and
            // step/4, and delta starts at step/8.
            int code = diff < 0 ? 8 : 0;
            diff = Math.abs(diff);
            int delta = step >> 3;
            for (int bit = 4, part = step; bit > 0; bit >>= 1, part >>= 1) {
                if (diff >= part) {
                    code |= bit;
                    diff -= part;
                    delta += part;
                }
            }
            // The predictor is clamped to the 16-bit range, as the decoder does.
            state[0] = Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, state[0] + ((code & 8) != 0 ? -delta : delta)));
            // The index is clamped to the step table.
            state[1] = Math.max(0, Math.min(AudioDecoder.STEP_TABLE.length - 1, state[1] + AudioDecoder.INDEX_TABLE[code]));
            // Even samples take the low nibble, odd the high; OR needs the packet freshly zeroed.
            out[at + i / 2] |= (byte) (code << ((i & 1) * 4));
        }
    }

    /** A heart sound: a 60 Hz thump at about 70 beats a minute. */
    public static short[] heartbeat(int seconds) {
        short[] samples = new short[seconds * 8000];
        for (int i = 0; i < samples.length; i++) {
            // 6857 samples is about 0.857 s, so 480000 / 6857 gives about 70 beats a minute.
            double inBeat = (i % 6857) / 8000.0;
            // The first 0.1 s of each beat is six cycles of 60 Hz peaking at 8000.
            samples[i] = (short) (inBeat < 0.1 ? 8000 * Math.sin(2 * Math.PI * 60 * inBeat) : 0);
        }
        return samples;
    }
}
