package it.norsalio.aditechsrl.b4c.remote.engine.device;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/**
 * Stand-in for the Vitalograph Lung Monitor over Robolectric's Bluetooth: it advertises the UART service of the
 * TerminalIO stand-in, serves its data characteristic and, once the app has enabled its notifications, sends after each
 * blow the 71-byte result frame built from the values the run gives it, in notifications of {@code part} bytes, from
 * its own thread as a radio would.
 */
public class LungMonitor {
    private static final UUID UART = UUID.fromString("5098c549-5bc7-45a2-a718-f375265897df");
    private static final UUID DATA = UUID.fromString("f32fbfc1-0c28-4091-8722-3b26513dbbfb");
    private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public String serial = "LM40012345";
    /** PEF in L/min, FEV1 and FEV6 in L, FEF25-75 in L/s. */
    public int pef = 452;
    public double fev1 = 3.45, fev6 = 4.12, fef2575 = 3.08;
    public int part = 71;

    private final ScheduledExecutorService radio = Executors.newSingleThreadScheduledExecutor();
    private final BluetoothDevice device;
    private volatile BluetoothGatt gatt;
    private BluetoothGattCharacteristic data;

    public LungMonitor(BluetoothAdapter adapter, String address) {
        device = adapter.getRemoteDevice(address);
        shadowOf(device).setGattConnectionInterceptor(this::onNewGattConnection);
        ByteBuffer advert = ByteBuffer.allocate(31).order(ByteOrder.LITTLE_ENDIAN);
        advert.put(new byte[]{2, 1, 6, 17, 7}).putLong(UART.getLeastSignificantBits()).putLong(UART.getMostSignificantBits());
        advert.put(new byte[]{8, 9}).put("LUNG_01".getBytes(StandardCharsets.US_ASCII));
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(device, ScanRecord.parseFromBytes(advert.array()), -50, 0));
    }

    private void onNewGattConnection(BluetoothGatt newGatt) {
        BluetoothGattService service = new BluetoothGattService(UART, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        data = new BluetoothGattCharacteristic(DATA, BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        data.addDescriptor(new BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(data);
        shadowOf(newGatt).addDiscoverableService(service);
        shadowOf(newGatt).allowCharacteristicNotification(data);
        gatt = newGatt;
        radio.execute(() -> shadowOf(newGatt).notifyConnection(device.getAddress()));
    }

    /** The patient blows: the result frame goes out, or only its first {@code upTo} bytes. */
    public void blow(int upTo) {
        radio.execute(() -> {
            if (!Arrays.equals(data.getDescriptor(CCCD).getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) return;
            byte[] frame = frame();
            for (int from = 0; from < upTo; from += part) {
                byte[] bytes = Arrays.copyOfRange(frame, from, Math.min(upTo, from + part));
                data.setValue(bytes);
                shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, data, bytes);
            }
        });
    }

    public void blow() {
        blow(71);
    }

    /** The link drops, as when the device goes out of range. */
    public void dropLink() {
        radio.execute(() -> shadowOf(gatt).notifyDisconnection(device.getAddress()));
    }

    public void close() {
        radio.shutdownNow();
    }

    /** Start byte, length, record type, serial, six 3-digit fields (PEF, -, FEV1, FEV6, FEV1/FEV6, FEF25-75), flags, end byte. */
    private byte[] frame() {
        String fields = String.format(Locale.ROOT, "%03d000%03d%03d%03d%03d", pef, Math.round(fev1 * 100),
                Math.round(fev6 * 100), Math.round(fev1 / fev6 * 100), Math.round(fef2575 * 100));
        String text = "\u0002G01" + serial + fields + "0".repeat(33) + "0" + "0000\u0003";
        return text.getBytes(StandardCharsets.US_ASCII);
    }
}
