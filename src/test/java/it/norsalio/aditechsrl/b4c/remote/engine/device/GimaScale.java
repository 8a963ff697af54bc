package it.norsalio.aditechsrl.b4c.remote.engine.device;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanRecord;

import com.calrovia.plugin.ble.data.scale.LSScaleCmd;
import com.calrovia.plugin.ble.device.proto.BleUuids;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the Gima scale over Robolectric's Bluetooth: while not connected it advertises the A6 scale service to
 * the scans whose filters take it, every 100 ms; it serves its battery level and, when asked to sync, sends one weight
 * record per reading the run gives it (weight in kg, impedance in ohm or 0), the last with none left, from its own
 * thread as a radio would.
 */
public class GimaScale extends BlePeripheral {
    private static final UUID NOTIFY = UUID.fromString("0000a624-0000-1000-8000-00805f9b34fb");
    private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public int battery = 80;
    public final List<double[]> readings = new ArrayList<>();
    /** The acknowledgements the app wrote, one per record. */
    public volatile int acks;

    private BluetoothGattCharacteristic notify;

    public GimaScale(BluetoothAdapter adapter, String address) {
        super(adapter, address, null, ScanRecord.parseFromBytes(advert()));
    }

    private static byte[] advert() {
        // The short form of a base-form UUID sits in the low 16 bits of the top 32, and is sent
        // low byte first.
        int service = (int) (BleUuids.SERVICE_UUID_SCALE_A6.getMostSignificantBits() >>> 32);
        // AD structures: flags (length 2, type 0x01, value 0x06), then the complete list of 16-bit
        // service UUIDs (length 3, type 0x03).
        return new byte[]{2, 0x01, 0x06, 3, 0x03, (byte) service, (byte) (service >> 8)};
    }

    @Override
    protected List<BluetoothGattService> services() {
        BluetoothGattService service = new BluetoothGattService(BleUuids.SERVICE_UUID_SCALE_A6, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        for (UUID uuid : new UUID[]{BleUuids.CHARACTERISTIC_UUID_A6_WRITE, BleUuids.CHARACTERISTIC_UUID_A6_WRITE_ACK}) {
            service.addCharacteristic(new BluetoothGattCharacteristic(uuid, BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        }
        BluetoothGattCharacteristic level = new BluetoothGattCharacteristic(BleUuids.CHARACTERISTIC_UUID_A6_BATTERY,
                BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_READ);
        // The level is copied here, so later changes to battery don't reach this characteristic.
        level.setValue(new byte[]{(byte) battery});
        service.addCharacteristic(level);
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
                byte[] frame = c.getValue().clone();
                if (c.getUuid().equals(BleUuids.CHARACTERISTIC_UUID_A6_WRITE_ACK)) acks++;
                else if (frame.length >= 4 && ((frame[2] & 0xFF) << 8 | frame[3] & 0xFF) == LSScaleCmd.SyncingData.getValue()) {
                    // Records go out on the radio thread, not inside the app's write callback.
                    radio.execute(GimaScale.this::sendRecords);
                }
                super.onCharacteristicWrite(g, c, status);
            }
        };
    }

    /** Each record in one frame: control (1 of 1), length, command, records left, flags (bit 14: impedance), weight. */
    private void sendRecords() {
        // With no readings, a sync request sends nothing.
        for (int i = 0; i < readings.size(); i++) {
            double[] reading = readings.get(i);
            boolean impedance = reading[1] > 0;
            // Length counts the bytes after control and length: 2+2+4+2 = 10, or 12 with
            // impedance. Weight is in hundredths of a kg: 72.5 kg sends 7250, and at most 327.67
            // kg fits the short. With three readings, records left run 2, 1, 0.
            ByteBuffer record = ByteBuffer.allocate(14).put((byte) 0x10).put((byte) (impedance ? 12 : 10))
                    .putShort((short) LSScaleCmd.MeasureData.getValue()).putShort((short) (readings.size() - 1 - i))
                    .putInt(impedance ? 1 << 14 : 0).putShort((short) Math.round(reading[0] * 100));
            if (impedance) record.putShort((short) Math.round(reading[1]));
            // Only the written bytes go out: 12, or 14 with impedance.
            notifyApp(notify, Arrays.copyOf(record.array(), record.position()));
        }
    }
}
