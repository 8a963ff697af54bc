/*
 * Base for per-device BLE protocol handlers built on the GATT handler. It holds the device info,
 * the queue of protocol messages and the current operation state, and it only writes outgoing
 * response packets while the connection state allows it. It also turns standard device-information
 * characteristic reads into fields of mDeviceInfo. getNextWorkingflow advances through the message
 * queue by dropping currentProtocolMessage and promoting the queue head. Custom settings go either
 * to a characteristic read, or to a packet write followed by handleNextBluetoothGattEvent.
 * Connection timing depends on mConnectedStartTime, and the reconnect checks use the scan
 * controller's cache for this address.
 */
package com.calrovia.plugin.ble.device.proto;

import android.bluetooth.BluetoothGattCharacteristic;
import android.text.TextUtils;

import com.calrovia.plugin.ble.data.IDeviceCmdSetting;
import com.calrovia.plugin.ble.data.LSConnectState;
import com.calrovia.plugin.ble.data.LSDeviceInfo;
import com.calrovia.plugin.ble.data.LSErrorCode;
import com.calrovia.plugin.ble.data.other.TimePeriod;
import com.calrovia.plugin.ble.data.tracker.setting.ATDeviceMode;
import com.calrovia.plugin.ble.device.logic.LSScanController;
import com.calrovia.plugin.ble.device.proto.A5.parser.AppCategoryCodec;
import com.calrovia.plugin.ble.link.log.BleLog;
import com.calrovia.plugin.ble.link.log.LogType;
import com.calrovia.plugin.ble.link.gatt.ConnectMode;
import com.calrovia.plugin.ble.link.gatt.DisconnectReason;
import com.calrovia.plugin.ble.link.gatt.IBGattHandler;
import com.calrovia.plugin.ble.link.gatt.IBGattUtils;
import com.calrovia.plugin.ble.utils.AddressUtils;
import com.calrovia.plugin.ble.utils.ByteUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.UUID;

/**
 * Subclasses inherit gattClient, mDeviceAddress and the write, read and log helpers of
 * IBGattHandler, which this class uses without declaring them.
 */
public abstract class BaseDeviceProtocol extends IBGattHandler {


    public BaseDeviceProtocol(String deviceMac) {
        super(deviceMac);

    }

    public static final String MOMBO_PLUS_COMMAND_VERSION = "AA01";
    /**
     * isOldProduct treats a model value from 1 to 431 inclusive as old, so 431 counts as old and
     * 432 does not.
     */
    public static final int PRODUCT_OLD = 431;
    public final String RESPONSE_SUCCESS = "01";
    public final String RESPONSE_FAILED = "00";
    public final String DEFAULT_PUSH_PACKET_SERILNUMBER = "8000";

    /**
     * The message now being handled; getNextWorkingflow removes this exact object from the queue
     * before it picks the next one.
     */
    protected ProtocolMessage currentProtocolMessage;
    protected Queue<ProtocolMessage> currentProtocolMessageQueue;
    /**
     * Current device working status in progress.
     */
    public BleOperationState currentWorkingflow;
    /**
     * The identifier of the current version.
     */
    public String currentCmdVersion;
    /**
     * Bluetooth connection start time ms
     */
    protected long mConnectedStartTime;

    public LSDeviceInfo mDeviceInfo;

    public boolean isSetNotifyDone;

    public static final String KEY_SERVICE_UUID = "DataService";
    public static final String KEY_CHARACTERISTIC_UUID = "DataCharacteristic";
    public static final String KEY_DATA = "DataBytes";
    public static final int WRITE_CHARACTERISTIC_TIMEOUT = 15000;

    /**
     *  Get the device broadcast ID.
     * @return
     */
    protected String getDeviceBroadcastId() {
        // A null or empty address gives null rather than an empty string, so callers must check
        // for null; lowercase hex in the address comes back upper-cased.
        if (mDeviceAddress == null || mDeviceAddress.length() == 0)
            return null;
        //format AA:BB:CC:DD:EE:FF to AABBCCDDEEFF
        return mDeviceAddress.replace(":", "").toUpperCase();
    }

    protected void updateConnectionMode(ConnectMode connectionMode) {
        // Without a GATT client the call does nothing; the log is written before the change so
        // that it records both the old and the new mode.
        if (gattClient == null) return;

        String log = "ConnectionMode.Update=" + gattClient.getConnectMode() + "; toNew=" + connectionMode;
        printLogMessage(getGeneralLogInfo(mDeviceAddress, log, LogType.App_Message, null, true));

        gattClient.setConnectMode(connectionMode);
    }





    /**
     * Add response information.
     */
    @SuppressWarnings("unused")
    protected synchronized void addResponseBytes(byte[] data,
                                                 UUID serviceUuid,
                                                 UUID characteristicUuid,
                                                 int properties,
                                                 int packageSerialNumber,
                                                 String description) {
        // A properties value of exactly 1 is logged as write-without-response, and any other value
        // as write-with-response.
        LogType logType = 1 == properties ? LogType.Write_No_Response : LogType.Write_Response;
        String charaName = AddressUtils.uuidToString(characteristicUuid);

        // The checks run in order: empty data, then missing UUIDs, then connection state; each
        // failure logs the current status and returns without writing anything.
        if (data == null || data.length == 0) {
            String log = "failed to write response packet with null,status >>" + getCurrentStatus();
            printLogMessage(getGeneralLogInfo(mDeviceAddress, log, logType, charaName, false));
            return;
        }
        if (serviceUuid == null || characteristicUuid == null) {
            String log = "failed to write response packet with error service or characteristic,status >>" + getCurrentStatus();
            printLogMessage(getGeneralLogInfo(mDeviceAddress, log, logType, charaName, false));
            return;
        }
        LSConnectState connectStatus = getDeviceConnectState();
        // Connecting also passes this check, so a write can be issued before the connection has
        // finished.
        boolean isConnected = (connectStatus == LSConnectState.ConnectSuccess
                || connectStatus == LSConnectState.GattConnected
                || connectStatus == LSConnectState.Connecting);

        if (!isConnected) {
            String log = "failed to add response bytes,device is not connected..." + connectStatus + " ,status >>" + getCurrentStatus();
            printLogMessage(getGeneralLogInfo(mDeviceAddress, log, logType, charaName, false));
            return;
        }

        // The only difference from addRsponsePacket is that this hands the data to writeBytes
        // rather than writePacket.
        writeBytes(data,
                serviceUuid,
                characteristicUuid,
                properties,
                packageSerialNumber,
                description);
    }

    /**
     * Add response information.
     */
    @SuppressWarnings("unused")
    protected synchronized void addRsponsePacket(byte[] packetBytes,
                                                 UUID serviceUuid,
                                                 UUID characteristicUuid,
                                                 int properties,
                                                 int packageSerialNumber,
                                                 String description) {
        // Same gating as addResponseBytes; handleCustomSetting sends its command writes through
        // this method.
        LogType logType = 1 == properties ? LogType.Write_No_Response : LogType.Write_Response;
        String charaName = AddressUtils.uuidToString(characteristicUuid);

        if (packetBytes == null || packetBytes.length == 0) {
            String log = "failed to write response packet with null,status >>" + getCurrentStatus();
            printLogMessage(getGeneralLogInfo(mDeviceAddress, log, logType, charaName, false));
            return;
        }
        if (serviceUuid == null || characteristicUuid == null) {
            String log = "failed to write response packet with error service or characteristic,status >>" + getCurrentStatus();
            printLogMessage(getGeneralLogInfo(mDeviceAddress, log, logType, charaName, false));
            return;
        }
        LSConnectState connectStatus = getDeviceConnectState();
        boolean isConnected = (connectStatus == LSConnectState.ConnectSuccess
                || connectStatus == LSConnectState.GattConnected
                || connectStatus == LSConnectState.Connecting);

        if (!isConnected) {
            String log = "failed to add response packet,device is not connected..." + connectStatus + " ,status >>" + getCurrentStatus();
            printLogMessage(getGeneralLogInfo(mDeviceAddress, log, logType, charaName, false));
            return;
        }

        // A packet that fails any of the checks above is dropped with only a log line, and the
        // caller is not told.
        writePacket(packetBytes,
                serviceUuid,
                characteristicUuid,
                properties,
                packageSerialNumber,
                description);
    }

    @Override
    protected String getCurrentStatus() {
        // The state name is reformatted for logs: underscores become slashes, XOR becomes default,
        // and the result is lower-cased, so a name like Read_XOR_Info becomes read/default/info;
        // null gives "null" and any exception gives "exception".
        try {
            if (currentWorkingflow == null) return "null";
            if (TextUtils.isEmpty(currentWorkingflow.toString())) return "null";
            return new String(currentWorkingflow.toString()).replace('_', '/').replace("XOR", "default").toLowerCase();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "exception";
    }


    protected TimePeriod getConnectionTimePeriod() {
        // A start time of zero or less means no connection time was recorded, so the period is
        // UNKNOWN and getConnectionTime returns "0".
        if (mConnectedStartTime <= 0) return TimePeriod.UNKNOWN;

        return AddressUtils.connectionTimePeriod(mConnectedStartTime);
    }

    protected String getConnectionTime() {
        if (mConnectedStartTime <= 0) return "0";

        return AddressUtils.formatConnectionTime(mConnectedStartTime);
    }

    /**
     * Cancels with the Request reason, which marks the disconnect as asked for; it does nothing if
     * there is no GATT client.
     */
    public void disconnect() {
        if(gattClient!=null){
            gattClient.cancelGattConnection(DisconnectReason.Request);
        }
    }


    /**
     * Get the bluetooth connection status of the device.
     *
     * @return
     */
    public LSConnectState getDeviceConnectState() {
        if (gattClient != null) {
            // The client's raw integer state is mapped to LSConnectState; without a client the
            // result is Unknown.
            int state = gattClient.getConnectionState().getState();
            return LSConnectState.getConnectionStatus(state);
        } else {
            return LSConnectState.Unknown;
        }
    }

    public LSDeviceInfo getCurrentDevice() {
        return mDeviceInfo;
    }
    /**********************
     *  Process local queue data
     ***************************/
    public synchronized BleOperationState getNextWorkingflow() {
        // The finished message is removed, and the new head is only peeked, so it stays queued as
        // the current message until the next call. For example, with queue [A, B] and current A,
        // the queue becomes [B] and B's state is returned. If the head or its state is null, this
        // returns null and currentWorkingflow keeps its old value; a null queue clears both the
        // current message and the state.
        if (currentProtocolMessageQueue != null) {
            currentProtocolMessageQueue.remove(currentProtocolMessage);
            currentProtocolMessage = currentProtocolMessageQueue.peek();
            if (currentProtocolMessage != null && currentProtocolMessage.getOperationState() != null) {
                currentWorkingflow = currentProtocolMessage.getOperationState();
                BleLog.log(this, "next step is :" + currentWorkingflow, 3);
                return this.currentWorkingflow;
            } else {
                BleLog.log(this, "failed to get next protocol message from queue >> " + currentProtocolMessage, 1);
            }
        } else {
            currentProtocolMessage = null;
            currentWorkingflow = null;
            BleLog.log(this, "failed to get next protocol message froma queue,is empty...", 1);
        }
        return null;
    }




    /***************** Handle device operation ***************/
    public static final int MSG_WRITE_FILE_DATA = 1;
    public static final int MSG_PARSE_DATA_PACKAGE = 2;
    public static final int MSG_CALLBACK_UPGRADE_PROGRESS = 3;


    /**
     * Handling data return.
     */
    public final int MSG_CALLBACKS_DATA_PACKET = 1;
    /**
     * Callback measurement data parsing
     */
    public final int MSG_CALLBACK_MEASURE_DATA = 2;
    /**
     * Callback battery information
     */
    public final int MSG_CALLBACK_VOLTAGE = 3;
    /**
     * Callback user information
     */
    public final int MSG_CALLBACK_USER_INFO = 4;
    /**
     * Callback picture message
     */
    public final int MSG_CALLBACK_IMAGE_INFO = 5;



    protected String getScanCacheTime() {
        // Looks up the cache time for this address in the singleton scan controller.
        return LSScanController.getInstance().getDeviceScanCacheTime(mDeviceAddress);
    }

    /**
     * A cached broadcast selects onceConnectedDays as the limit, and otherwise defaultDays
     * applies; both comparisons are strict. For example, with scanCacheDays 3, onceConnectedDays 7
     * and defaultDays 2, a cached device is allowed and an uncached one is refused.
     */
    protected boolean checkReconnectPermission(int scanCacheDays, int onceConnectedDays, int defaultDays) {
        //Check the cached broadcast.
        if (LSScanController.getInstance().getDeviceScanCache(mDeviceAddress) != null) {
            return scanCacheDays < onceConnectedDays;
        } else {
            return scanCacheDays < defaultDays;
        }
    }

    /**
     * Null is rejected, and so is any string that ATDeviceMode.getMode maps to Undefined.
     */
    protected boolean checkDeviceMode(String deviceMode) {
        if (deviceMode == null) return false;
        ATDeviceMode mode = ATDeviceMode.getMode(deviceMode);
        return mode != ATDeviceMode.Undefined;
    }

    public boolean isOldProduct() {
        if (mDeviceInfo != null && mDeviceInfo.getModelNumber() != null) {
            // The model number is only set when the model characteristic is read, so before that
            // read this returns false. A parsed value of 0 or less also counts as not old.
            int deviceModel = ByteUtils.parseLeadingInt(mDeviceInfo.getModelNumber());
            return deviceModel > 0 && deviceModel <= PRODUCT_OLD;
        }
        return false;
    }

    protected void handleCustomSetting(IDeviceCmdSetting setting, String settingKey) {
        try {
            // A null mDeviceGattService or any other exception below is caught and printed, and in
            // that case no result is reported through onSettingPushResults.
            BluetoothGattCharacteristic characteristic = IBGattUtils.checkCustomSetting(setting, mDeviceGattService.getServiceInfo());
            if (characteristic == null) {
                onSettingPushResults(mDeviceAddress, settingKey, false, LSErrorCode.DeviceUnsupported);
                return;
            }
            // op code 1 reads the characteristic, 0 writes the command bytes
            if (setting.getOpCode() == 1) {
                // debugKey is set to the setting key before the read is issued.
                this.debugKey = settingKey;
                List<String> list = new ArrayList<>();
                list.add(setting.getPosition());
                // Only the one position named by the setting is read.
                readCharacteristic(list);
            } else  if (setting.getOpCode() == 0) {
                this.debugKey = settingKey;
                // The setting's cmd is passed as the package serial number and settingKey as the
                // description; the write goes through the connection checks in addRsponsePacket.
                addRsponsePacket(setting.encodeCmdBytes(),
                        characteristic.getService().getUuid(),
                        characteristic.getUuid(),
                        characteristic.getProperties(),
                        setting.getCmd(),
                        settingKey);
                // Called after the packet is added, and called even if addRsponsePacket dropped
                // it.
                handleNextBluetoothGattEvent();
            } else {
                // Any op code other than 0 or 1 is reported as DeviceUnsupported, the same result
                // as a missing characteristic.
                onSettingPushResults(mDeviceAddress, settingKey, false, LSErrorCode.DeviceUnsupported);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    protected void parseCharacteristicReadResults(UUID serviceUuid, UUID characteristicUuid, byte[] characteristicBytes) {
        // Without mDeviceInfo every read result is ignored; a null characteristicUuid would throw
        // here.
        if(mDeviceInfo!=null){
            if (characteristicUuid.equals(BleUuids.DEVICEINFO_SERVICE_MANUFACTURER_CHARACTERISTIC_UUID)) {
                //1.0 Manufacturer Name String
                mDeviceInfo.setManufactureName(ByteUtils.bytesToCharString(characteristicBytes));
            } else if (characteristicUuid.equals(BleUuids.DEVICEINFO_SERVICE_MODEL_CHARACTERISTIC_UUID)) {
                //1.1 Model Number String
                String model = new String(characteristicBytes).trim();
                // The model string is built with new String and trimmed, unlike the other fields,
                // which go through bytesToCharString; isOldProduct later parses this value.
                mDeviceInfo.setModelNumber(model);
            } else if (characteristicUuid.equals(BleUuids.DEVICEINFO_SERVICE_SERIAL_NUMBER_CHARACTERISTIC_UUID)) {
                //1.2 Serial Number String
                String value = "#OnCharacteristicRead.Undefined=" + ByteUtils.bytesToHex(characteristicBytes);
                // The serial number characteristic is only logged as hex, and nothing is stored.
                printLogMessage(getGeneralLogInfo(mDeviceAddress, value, LogType.Warning_Message, null, false));
            } else if (characteristicUuid.equals(BleUuids.DEVICEINFO_SERVICE_HARDWARE_REVISION_CHARACTERISTIC_UUID)) {
                //1.3 Hardware Revision String
                mDeviceInfo.setHardwareVersion(ByteUtils.bytesToCharString(characteristicBytes));
            } else if (characteristicUuid.equals(BleUuids.DEVICEINFO_SERVICE_FIRMWARE_REVISION_CHARACTERISTIC_UUID)) {
                //1.4 Firmware Revision String
                String firmwareVersion = ByteUtils.bytesToCharString(characteristicBytes);
                mDeviceInfo.setFirmwareVersion(firmwareVersion);
            } else if (characteristicUuid.equals(BleUuids.DEVICEINFO_SERVICE_SOFTWARE_REVISION_CHARACTERISTIC_UUID)) {
                //1.5 Software Revision String
                mDeviceInfo.setSoftwareVersion(ByteUtils.bytesToCharString(characteristicBytes));
            } else if (characteristicUuid.equals(BleUuids.DEVICEINFO_SERVICE_SYSTEM_ID_CHARACTERISTIC_UUID)) {
                //1.6 System ID
                String value = "#OnCharacteristicRead.Undefined=" + ByteUtils.bytesToHex(characteristicBytes);
                printLogMessage(getGeneralLogInfo(mDeviceAddress, value, LogType.Warning_Message, null, false));
                // This decision uses the model number already stored, so the system ID must be
                // read after the model characteristic for old products to get their SN and device
                // ID.
                if (isOldProduct()) {
                    //old products carry the serial number in the system id
                    String sn = AppCategoryCodec.decodeSn(characteristicBytes);
                    mDeviceInfo.setDeviceSn(sn);
                    // The device ID is decoded from the SN string, not from the raw bytes.
                    String deviceId = AppCategoryCodec.decodeDeviceId(sn);
                    mDeviceInfo.setDeviceId(deviceId);
                }

            } else if (characteristicUuid.equals(BleUuids.CHARACTERISTIC_UUID_ANCS_TEXT_READ)) {
                // This characteristic's bytes are only printed to standard error, and nothing is
                // stored in mDeviceInfo.
                System.err.println("unhandle device info==="+ ByteUtils.bytesToDashHex(characteristicBytes));
            }
        }
    }









}
