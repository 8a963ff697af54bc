// Stand-in for the BLE SDK's OTA plugin of the firmware upgrade device, which no registry serves: sends the firmware
// file to the device's DFU service as a header (0x01, length and CRC-32, little-endian), data packets (0x02 and up to
// MTU - 4 bytes) and an end packet (0x03), each after the device acknowledged the one before with a notification
// [command, status] (status 0 for success); reports progress and the final state to the device worker (the firmware
// upgrade device, or the tracker's sync worker through its OtaDataListener).
package com.calrovia.plugin.ble.device.proto.upgrade;

import android.bluetooth.BluetoothGatt;

import com.calrovia.plugin.ble.data.LSErrorCode;
import com.calrovia.plugin.ble.data.LSUpgradeState;
import com.calrovia.plugin.ble.device.proto.DeviceGattCallback;
import com.calrovia.plugin.ble.device.proto.A5.A5SyncWorker;
import com.calrovia.plugin.ble.device.proto.A5.OtaDataListener;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.UUID;
import java.util.zip.CRC32;

public class OtaPlugin {
    private static final UUID DFU_WRITE = UUID.fromString("0000a702-0000-1000-8000-00805f9b34fb");

    /** The worker an upgrade reports to and writes through. */
    public interface Host {
        void onUpgradeStateChanged(LSUpgradeState state, int value);

        void reportUpgradeProgress(int progress);

        void handleResponseBytes(byte[] data, UUID characteristicUuid, int type);
    }

    private final Host device;
    private final String mac;
    private final File file;
    private final DeviceGattCallback gattHandler = new DeviceGattCallback() {
        @Override
        public void onCharacteristicChanged(UUID service, UUID characteristic, byte[] value) {
            onAck(value);
        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            packetSize = Math.max(20, mtu - 3) - 1;
        }
    };
    private byte[] data;
    private int offset;
    private int packetSize = 19;
    private boolean cancelled;

    public OtaPlugin(FirmwareUpgradeDevice device, String mac, File file) {
        this(new Host() {
            public void onUpgradeStateChanged(LSUpgradeState state, int value) {
                device.onUpgradeStateChanged(state, value);
            }

            public void reportUpgradeProgress(int progress) {
                device.reportUpgradeProgress(progress);
            }

            public void handleResponseBytes(byte[] data, UUID characteristicUuid, int type) {
                device.handleResponseBytes(data, characteristicUuid, type);
            }
        }, mac, file);
    }

    public OtaPlugin(A5SyncWorker worker, String mac, File file) {
        this(new OtaDataListener(worker), mac, file);
    }

    private OtaPlugin(Host device, String mac, File file) {
        this.device = device;
        this.mac = mac;
        this.file = file;
    }

    /** A DFU acknowledgement with no upgrade running: only the end packet's result is passed on. */
    public static void dispatchDfuData(UUID characteristic, byte[] value, Host host) {
        if (value != null && value.length >= 2 && value[0] == 0x03) {
            host.onUpgradeStateChanged(value[1] == 0 ? LSUpgradeState.UpgradeSuccess : LSUpgradeState.UpgradeFailure,
                    value[1] == 0 ? LSErrorCode.Success.getCode() : LSErrorCode.FileVerifyError.getCode());
        }
    }

    public void start() {
        try {
            data = Files.readAllBytes(file.toPath());
        } catch (IOException e) {
            device.onUpgradeStateChanged(LSUpgradeState.UpgradeFailure, LSErrorCode.FileNotFound.getCode());
            return;
        }
        CRC32 crc = new CRC32();
        crc.update(data);
        send(ByteBuffer.allocate(9).order(ByteOrder.LITTLE_ENDIAN).put((byte) 0x01).putInt(data.length)
                .putInt((int) crc.getValue()).array());
    }

    public void cancel() {
        cancelled = true;
    }

    public DeviceGattCallback getGattHandler() {
        return gattHandler;
    }

    /** Data packets are not logged one by one. */
    public boolean checkDataPrintPermission(UUID serviceId, int valueType, byte[] value) {
        return value == null || value.length == 0 || value[0] != 0x02;
    }

    private void onAck(byte[] value) {
        if (cancelled || data == null || value == null || value.length < 2) {
            return;
        }
        if (value[1] != 0) {
            device.onUpgradeStateChanged(LSUpgradeState.UpgradeFailure, LSErrorCode.FileVerifyError.getCode());
        } else if (value[0] == 0x03) {
            device.onUpgradeStateChanged(LSUpgradeState.UpgradeSuccess, LSErrorCode.Success.getCode());
        } else if (offset < data.length) {
            int end = Math.min(data.length, offset + packetSize);
            byte[] packet = new byte[1 + end - offset];
            packet[0] = 0x02;
            System.arraycopy(data, offset, packet, 1, end - offset);
            offset = end;
            send(packet);
            device.reportUpgradeProgress(offset * 100 / data.length);
        } else {
            send(new byte[]{0x03});
        }
    }

    private void send(byte[] packet) {
        device.handleResponseBytes(packet, DFU_WRITE, 1);
    }

    @Override
    public String toString() {
        return "OtaPlugin{mac=" + mac + ", file=" + file + ", offset=" + offset + '}';
    }
}
