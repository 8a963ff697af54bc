// Stand-in for the scale SDK's manager, which no registry serves: searches A6 scales over Bluetooth LE, reads their
// battery and syncs their records over GATT; the SDK's ScalePacket and scale messages decode the record frames into
// LSScaleWeight.
package com.calrovia.plugin.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.ParcelUuid;

import com.calrovia.plugin.ble.data.LSConnectState;
import com.calrovia.plugin.ble.data.LSDeviceInfo;
import com.calrovia.plugin.ble.data.LSDeviceType;
import com.calrovia.plugin.ble.data.LSManagerStatus;
import com.calrovia.plugin.ble.data.scale.LSScaleCmd;
import com.calrovia.plugin.ble.data.scale.LSScaleWeight;
import com.calrovia.plugin.ble.data.tracker.ATBatteryInfo;
import com.calrovia.plugin.ble.data.tracker.file.ATFileSyncSetting;
import com.calrovia.plugin.ble.device.logic.DevicePushManager;
import com.calrovia.plugin.ble.device.logic.GattClientManager;
import com.calrovia.plugin.ble.device.logic.filesync.DeviceSessionInfo;
import com.calrovia.plugin.ble.device.proto.BleUuids;
import com.calrovia.plugin.ble.device.proto.scale.message.ScaleMsg;
import com.calrovia.plugin.ble.device.proto.scale.message.ScalePacket;
import com.calrovia.plugin.ble.device.proto.scale.message.SyncMsg;
import com.calrovia.plugin.ble.link.LinkOperation;
import com.calrovia.plugin.ble.link.core.LinkContext;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.TreeMap;
import java.util.UUID;

/**
 * getInstance keeps one shared instance, guarded by its own monitor, which holds the devices to
 * sync and one GATT link per upper-cased MAC; the GATT callbacks take the same lock. initManager
 * must come first, since adapter() and connect use the context it stores. A connect leads to
 * service discovery; once the A6 service is found, a pending battery read goes first, and its
 * reply starts the sync if the manager is syncing. The sync turns on notify or indicate for each
 * characteristic in turn, each descriptor write leading to the next, and after the last one it
 * writes the record request. Frames are kept by number from frame 0 until the last one comes in,
 * then assembled and acknowledged, and a weight record from a known device is passed to the sync
 * listener. Scanning and syncing each need the Free status, so they never run at once.
 */
public class LSBluetoothManager {
    private static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static LSBluetoothManager instance;

    private Context context;
    private LSManagerStatus status = LSManagerStatus.Free;
    private ScanCallback scanCallback;
    private OnSyncingListener syncListener;
    private final Map<String, LSDeviceInfo> devices = new HashMap<>();
    private final Map<String, BluetoothGatt> links = new HashMap<>();
    private final Map<String, OnReadingListener> batteryReads = new HashMap<>();
    private final Queue<BluetoothGattCharacteristic> notifyQueue = new ArrayDeque<>();
    private final Map<Integer, ScalePacket> frames = new TreeMap<>();
    private int frameCount;

    public static synchronized LSBluetoothManager getInstance() {
        if (instance == null) {
            instance = new LSBluetoothManager();
        }
        return instance;
    }

    public synchronized void initManager(Context context) {
        this.context = context.getApplicationContext();
        LinkContext.getInstance().init(context);
    }

    /** Bluetooth turned off ends every link: each synced device is reported disconnected. */
    public synchronized void analyseBluetoothStatus(int status) {
        if (status == BluetoothAdapter.STATE_OFF) {
            for (String mac : new ArrayList<>(links.keySet())) {
                notifyState(mac, LSConnectState.Disconnect);
            }
            closeLinks();
        }
    }

    /** Pushes the setting to the device over the SDK's own link, if it holds one to that device. */
    public void pushSyncSetting(String deviceId, ATFileSyncSetting setting, OnSettingListener listener) {
        DeviceSessionInfo info = new DeviceSessionInfo(LinkOperation.Write);
        info.setSyncSetting(setting);
        DevicePushManager.getInstance().pushMessage(GattClientManager.getInstance().getConnection(deviceId), deviceId, info, listener);
    }

    public synchronized LSManagerStatus getManagerStatus() {
        return status;
    }

    /** Reports the scales advertising the A6 service, as fat scales when asked for them: the advert doesn't tell. */
    public synchronized void searchDevice(List<LSDeviceType> types, OnSearchingListener listener) {
        BluetoothLeScanner scanner = adapter().getBluetoothLeScanner();
        if (status != LSManagerStatus.Free || scanner == null) {
            return;
        }
        LSDeviceType type = types.contains(LSDeviceType.FatScale) ? LSDeviceType.FatScale : LSDeviceType.WeightScale;
        scanCallback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                listener.onBluetoothDeviceFound(result.getDevice());
                LSDeviceInfo info = new LSDeviceInfo();
                info.setMacAddress(result.getDevice().getAddress());
                info.setBroadcastID(result.getDevice().getAddress().replace(":", "").toUpperCase());
                // all that names the scale before it is connected
                info.setDeviceSn(info.getBroadcastID());
                info.setProtocolType("A6");
                info.setDeviceType(type);
                listener.onSearchResults(info);
            }
        };
        status = LSManagerStatus.Scanning;
        ScanFilter filter = new ScanFilter.Builder().setServiceUuid(new ParcelUuid(BleUuids.SERVICE_UUID_SCALE_A6)).build();
        scanner.startScan(Collections.singletonList(filter), new ScanSettings.Builder().build(), scanCallback);
    }

    public synchronized void stopSearch() {
        BluetoothLeScanner scanner = adapter().getBluetoothLeScanner();
        if (scanCallback != null && scanner != null) {
            scanner.stopScan(scanCallback);
        }
        scanCallback = null;
        if (status == LSManagerStatus.Scanning) {
            status = LSManagerStatus.Free;
        }
    }

    /** Replaces the devices to sync; the links to the others are closed. */
    public synchronized void setDevices(List<LSDeviceInfo> list) {
        closeLinks();
        devices.clear();
        if (list != null) {
            for (LSDeviceInfo info : list) {
                addDevice(info);
            }
        }
    }

    public synchronized void addDevice(LSDeviceInfo info) {
        devices.put(info.getMacAddress().toUpperCase(), info);
    }

    public synchronized void readDeviceBattery(String macAddress, OnReadingListener listener) {
        batteryReads.put(macAddress.toUpperCase(), listener);
        BluetoothGatt gatt = links.get(macAddress.toUpperCase());
        if (gatt == null) {
            connect(macAddress);
        } else if (gatt.getService(BleUuids.SERVICE_UUID_SCALE_A6) != null) {
            readBattery(gatt);
        }
    }

    /** Connects the added devices and hands the records they send to the listener until stopDeviceSync. */
    public synchronized void startDeviceSync(OnSyncingListener listener) {
        if (status != LSManagerStatus.Free) {
            return;
        }
        status = LSManagerStatus.Syncing;
        syncListener = listener;
        for (String mac : devices.keySet()) {
            BluetoothGatt gatt = links.get(mac);
            if (gatt == null) {
                notifyState(mac, LSConnectState.Connecting);
                connect(mac);
            } else if (gatt.getService(BleUuids.SERVICE_UUID_SCALE_A6) != null) {
                startSync(gatt);
            }
        }
    }

    /** Ends the sync and its links; the listener hears no more. */
    public synchronized void stopDeviceSync() {
        if (status != LSManagerStatus.Syncing) {
            return;
        }
        status = LSManagerStatus.Free;
        syncListener = null;
        closeLinks();
    }

    private void closeLinks() {
        List<BluetoothGatt> open = new ArrayList<>(links.values());
        links.clear();
        for (BluetoothGatt gatt : open) {
            gatt.disconnect();
            gatt.close();
        }
    }

    private BluetoothAdapter adapter() {
        return context.getSystemService(BluetoothManager.class).getAdapter();
    }

    private void connect(String macAddress) {
        BluetoothGatt gatt = adapter().getRemoteDevice(macAddress).connectGatt(context, false, gattCallback);
        links.put(macAddress.toUpperCase(), gatt);
    }

    private void notifyState(String macAddress, LSConnectState state) {
        LSDeviceInfo info = devices.get(macAddress);
        if (syncListener != null && info != null) {
            syncListener.onStateChanged(info.getBroadcastID(), state);
        }
    }

    private void readBattery(BluetoothGatt gatt) {
        BluetoothGattCharacteristic battery = gatt.getService(BleUuids.SERVICE_UUID_SCALE_A6)
                .getCharacteristic(BleUuids.CHARACTERISTIC_UUID_A6_BATTERY);
        if (battery != null) {
            gatt.readCharacteristic(battery);
        }
    }

    /** Turns on the scale's notifications one at a time, then asks it for its records. */
    private void startSync(BluetoothGatt gatt) {
        notifyQueue.clear();
        for (BluetoothGattCharacteristic c : gatt.getService(BleUuids.SERVICE_UUID_SCALE_A6).getCharacteristics()) {
            if ((c.getProperties() & (BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_INDICATE)) != 0) {
                notifyQueue.add(c);
            }
        }
        enableNextNotification(gatt);
    }

    private void enableNextNotification(BluetoothGatt gatt) {
        BluetoothGattCharacteristic c = notifyQueue.poll();
        if (c == null) {
            // user 1, the scale's first user
            write(gatt, BleUuids.CHARACTERISTIC_UUID_A6_WRITE, new SyncMsg(LSScaleCmd.SyncingData.getValue(), 1, true).encode());
            return;
        }
        gatt.setCharacteristicNotification(c, true);
        boolean indicate = (c.getProperties() & BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0;
        gatt.writeDescriptor(c.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG), indicate
                ? BluetoothGattDescriptor.ENABLE_INDICATION_VALUE : BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
    }

    private void write(BluetoothGatt gatt, UUID characteristic, byte[] value) {
        BluetoothGattService service = gatt.getService(BleUuids.SERVICE_UUID_SCALE_A6);
        gatt.writeCharacteristic(service.getCharacteristic(characteristic), value, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
    }

    /** Collects the frames of a record as the SDK's scale handler does, acknowledges it and hands on its weight. */
    private void onFrame(BluetoothGatt gatt, byte[] value) {
        ScalePacket packet = new ScalePacket(value);
        if (packet.isAckPacket()) {
            return;
        }
        if (packet.getFrameNum() == 0) {
            frameCount = packet.getFrameCount();
            frames.clear();
        }
        frames.put(packet.getFrameNum(), packet);
        if (packet.getFrameNum() + 1 != frameCount) {
            return;
        }
        ScaleMsg msg = ScalePacket.assemble(frames).getDataMsg();
        write(gatt, BleUuids.CHARACTERISTIC_UUID_A6_WRITE_ACK, ScalePacket.buildAck(true));
        String mac = gatt.getDevice().getAddress();
        LSDeviceInfo info = devices.get(mac.toUpperCase());
        if (msg instanceof SyncMsg && ((SyncMsg) msg).getWeight() != null && syncListener != null && info != null) {
            LSScaleWeight weight = ((SyncMsg) msg).getWeight();
            weight.setBroadcastId(info.getBroadcastID());
            syncListener.onScaleWeightDataUpdate(mac, weight);
        }
    }

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            synchronized (LSBluetoothManager.this) {
                String mac = gatt.getDevice().getAddress().toUpperCase();
                if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
                    notifyState(mac, LSConnectState.GattConnected);
                    gatt.discoverServices();
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    if (links.get(mac) == gatt) {
                        links.remove(mac);
                        gatt.close();
                    }
                    notifyState(mac, status == BluetoothGatt.GATT_SUCCESS ? LSConnectState.Disconnect : LSConnectState.ConnectFailure);
                }
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            synchronized (LSBluetoothManager.this) {
                String mac = gatt.getDevice().getAddress().toUpperCase();
                if (status != BluetoothGatt.GATT_SUCCESS || gatt.getService(BleUuids.SERVICE_UUID_SCALE_A6) == null) {
                    notifyState(mac, LSConnectState.ConnectFailure);
                    return;
                }
                notifyState(mac, LSConnectState.ConnectSuccess);
                if (batteryReads.containsKey(mac)) {
                    readBattery(gatt);
                } else if (LSBluetoothManager.this.status == LSManagerStatus.Syncing) {
                    startSync(gatt);
                }
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value, int status) {
            OnReadingListener listener;
            synchronized (LSBluetoothManager.this) {
                listener = batteryReads.remove(gatt.getDevice().getAddress().toUpperCase());
                if (LSBluetoothManager.this.status == LSManagerStatus.Syncing) {
                    startSync(gatt);
                }
            }
            if (listener != null && status == BluetoothGatt.GATT_SUCCESS) {
                listener.onDeviceBatteryInfoUpdate(gatt.getDevice().getAddress(), new ATBatteryInfo(value));
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            synchronized (LSBluetoothManager.this) {
                enableNextNotification(gatt);
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) {
            synchronized (LSBluetoothManager.this) {
                onFrame(gatt, value);
            }
        }
    };
}
