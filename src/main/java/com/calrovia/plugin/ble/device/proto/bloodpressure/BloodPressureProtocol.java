/*
 * Runs the BLE session for a blood pressure monitor once a connection is up. onConnected builds a
 * four-step workflow queue: read device info, write the current time, enable notifications, then
 * wait for the device to disconnect. The read, write and enable completion callbacks from the base
 * protocol move that queue forward. Notifications are routed by service and characteristic UUID
 * into measurement, error, bind/login and raw ADC row objects, which go out through
 * callbackDeviceData. App setting pushes are accepted only in the final waiting step; they become
 * writes to the custom bind characteristic or start a row-data notification enable.
 */
package com.calrovia.plugin.ble.device.proto.bloodpressure;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.calrovia.plugin.ble.data.LSConnectState;
import com.calrovia.plugin.ble.data.LSDeviceInfo;
import com.calrovia.plugin.ble.data.LSErrorCode;
import com.calrovia.plugin.ble.data.bpm.BPMErrorData;
import com.calrovia.plugin.ble.data.bpm.BPMErrorInfo;
import com.calrovia.plugin.ble.data.bpm.BPMFeature;
import com.calrovia.plugin.ble.data.bpm.BPMRowData;
import com.calrovia.plugin.ble.data.bpm.BPMTestSetting;
import com.calrovia.plugin.ble.data.bpm.BPMTestSummary;
import com.calrovia.plugin.ble.data.bpm.BPMTestType;
import com.calrovia.plugin.ble.data.bpm.BPMTimeInterval;
import com.calrovia.plugin.ble.data.bpm.LSBloodPressure;
import com.calrovia.plugin.ble.data.other.CurrentTime;
import com.calrovia.plugin.ble.device.logic.filesync.DeviceSessionInfo;
import com.calrovia.plugin.ble.device.proto.BaseDeviceProtocol;
import com.calrovia.plugin.ble.device.proto.BatteryServiceUuids;
import com.calrovia.plugin.ble.device.proto.BleOperationState;
import com.calrovia.plugin.ble.device.proto.BleUuids;
import com.calrovia.plugin.ble.device.proto.BloodPressureUuids;
import com.calrovia.plugin.ble.device.proto.CurrentTimeUuids;
import com.calrovia.plugin.ble.device.proto.ProtocolMessage;
import com.calrovia.plugin.ble.link.log.LogType;
import com.calrovia.plugin.ble.link.gatt.CharacteristicAction;
import com.calrovia.plugin.ble.link.gatt.ConnectStateConverter;
import com.calrovia.plugin.ble.link.gatt.DisconnectReason;
import com.calrovia.plugin.ble.link.gatt.GattConfig;
import com.calrovia.plugin.ble.link.gatt.GattConnection;
import com.calrovia.plugin.ble.link.gatt.GattOperation;
import com.calrovia.plugin.ble.link.gatt.GattServiceInfo;
import com.calrovia.plugin.ble.link.gatt.GattWriteResult;
import com.calrovia.plugin.ble.utils.AddressUtils;
import com.calrovia.plugin.ble.utils.ByteUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.UUID;

public class BloodPressureProtocol extends BaseDeviceProtocol {
    /**
     * Position of the current ADC row packet: 0 for the first packet after a reset, then one
     * higher for each following packet. onConnected and startRowDataSync reset it.
     */
    private int rowIndex;
    /**
     * Battery level from the first byte of the battery level read, stored as an unsigned value (0
     * to 255). It is attached to every fallback measurement and is not cleared on reconnect.
     */
    private int battery;
    /**
     * Last ADC row object built. Null means the next ADC notification is parsed as a first packet,
     * and its count and start time are copied into every later packet.
     */
    private BPMRowData rowData;
    /**
     * Setting taken from the last accepted push. It decides whether a bind key is stored or a
     * row-data sync starts, and it is reported and cleared when the row-data notification enable
     * completes.
     */
    private BPMTestSetting pendingSetting;

    public BloodPressureProtocol(String address) {
        super(address);
    }

    /**
     * Allows a reconnect whatever the error code is.
     */
    @Override
    protected boolean getReconnectPermission(int errorCode) {
        return true;
    }

    @Override
    public void init(Context context, Handler handler, GattConfig config) {
        super.init(context, handler, config);
    }

    @Override
    protected boolean checkFileDataPrintPermission(UUID serviceUUID, int requestCode, byte[] dataBytes) {
        return true;
    }

    @Override
    public void onCancel(int reason) {
        super.onCancel(reason);
    }

    @Override
    protected String getWriteCharacteristicStatus() {
        return null;
    }

    @Override
    public void onConnected(GattConnection connection, GattServiceInfo serviceGatt, int stateCode) {
        super.onConnected(connection, serviceGatt, stateCode);
        handleConnectState(LSConnectState.ConnectSuccess);
        mDeviceInfo = (LSDeviceInfo) connection.getParams();
        isSetNotifyDone = false;
        pendingSetting = null;
        rowData = null;
        rowIndex = 0;
        currentProtocolMessageQueue = buildWorkflowQueue();
        // The queue just built holds four entries, so remove() yields READ_DEVICE_INFO, and the
        // other three stay for getNextWorkingflow.
        currentProtocolMessage = currentProtocolMessageQueue.remove();
        currentWorkingflow = currentProtocolMessage.getOperationState();
        handleWorkflowStep(currentWorkingflow);
    }

    /**
     * The order of the adds is the order the workflow runs in; WAITING_FOR_DISCONNECT must stay
     * last, because postPushMessage only accepts pushes in that state.
     */
    private Queue<ProtocolMessage> buildWorkflowQueue() {

        Queue<ProtocolMessage> messageLinkedList = new LinkedList<>();
        ProtocolMessage msg_read_device_info = new ProtocolMessage(BleOperationState.READ_DEVICE_INFO);
        ProtocolMessage msg_write_time_info = new ProtocolMessage(BleOperationState.WRITE_UTC_TIME);
        ProtocolMessage msg_enable_characteristic = new ProtocolMessage(BleOperationState.ENABLE_CHARACTERISTIC);
        ProtocolMessage msg_wait_for_disconnect = new ProtocolMessage(BleOperationState.WAITING_FOR_DISCONNECT);
        messageLinkedList.add(msg_read_device_info);
        messageLinkedList.add(msg_write_time_info);
        messageLinkedList.add(msg_enable_characteristic);
        messageLinkedList.add(msg_wait_for_disconnect);

        return messageLinkedList;
    }

    @Override
    public void onDisconnect(DisconnectReason disconnectReason) {
        super.onDisconnect(disconnectReason);

    }

    @Override
    protected void postCharacteristicChange(UUID serviceUuid, UUID characteristicUUID, byte[] dataBytes) {
        if (serviceUuid != null && serviceUuid.equals(BloodPressureUuids.BMPCustomService)) {

            if (characteristicUUID.equals(BloodPressureUuids.BMPMeasurementErrorData)) {
                BPMErrorData errorData = new BPMErrorData(dataBytes);
                // The error data is wrapped in a measurement object built from null bytes, so
                // callers receive it through the same measurement type.
                LSBloodPressure bpm = new LSBloodPressure(null);
                bpm.setErrorData(errorData);
                callbackDeviceData(bpm);
            } else {
                // Other custom-service characteristics are passed on only as a hex string of the
                // raw bytes.
                callbackDeviceData(ByteUtils.bytesToHex(dataBytes));
            }
        } else if (characteristicUUID != null && characteristicUUID.equals(BloodPressureUuids.ERROR)) {
            BPMErrorInfo errorInfo = new BPMErrorInfo(dataBytes);
            errorInfo.setBroadcastId(mDeviceInfo.getBroadcastID());
            callbackDeviceData(errorInfo);
        } else if (characteristicUUID != null && characteristicUUID.equals(BloodPressureUuids.CUSTOM_BIND)) {
            BPMTestSummary testSetting = new BPMTestSummary(dataBytes);
            testSetting.setBroadcastId(mDeviceInfo.getBroadcastID());
            // BindState, PhoneMac and Login responses are forwarded, and a Login also triggers the
            // key reply. A Bind is reported as the device info object, and only when its response
            // code is 0.
            if (testSetting.getConfigType() == BPMTestType.BindState || testSetting.getConfigType() == BPMTestType.PhoneMac || testSetting.getConfigType() == BPMTestType.Login) {
                callbackDeviceData(testSetting);
                if (testSetting.getConfigType() == BPMTestType.Login) {
                    respondToLogin(testSetting);
                }
            } else if (testSetting.getConfigType() == BPMTestType.Bind && testSetting.getRespCode() == 0) {
                callbackDeviceData(mDeviceInfo);
            }
            // Every custom bind notification, whatever its type, produces one setting result keyed
            // by its config type; success means a response code of 0.
            sendSettingResult(testSetting.getConfigType().getType(), testSetting.getRespCode() == 0);
        } else if (characteristicUUID != null && characteristicUUID.equals(BloodPressureUuids.ADC)) {
            // Example: after a reset the first packet gets index 0 and is parsed as the first
            // packet, say with count 5. The next packets get indexes 1, 2 and so on. Each copies
            // count 5 and the start time from the object before it, so all packets share the first
            // packet's values.
            if (rowData == null) {
                rowIndex = 0;
                rowData = new BPMRowData(dataBytes, true);
            } else {
                int totalCount = rowData.getCount();
                String startTime = rowData.getStartTime();
                rowIndex += 1;
                rowData = new BPMRowData(dataBytes, false);
                rowData.setIndex(rowIndex);
                rowData.setStartTime(startTime);
                rowData.setCount(totalCount);
            }
            callbackDeviceData(rowData);
        } else {
            LSBloodPressure device = new LSBloodPressure(dataBytes, true);
            device.setBroadcastId(mDeviceInfo.getBroadcastID());
            device.setBattery(battery);
            callbackDeviceData(device);

        }
    }

    /**
     * Builds the result key from the command and device address with AddressUtils.buildMessageKey.
     * It always passes LSErrorCode.Success, and the boolean alone carries the outcome.
     */
    private void sendSettingResult(int command, boolean success) {
        String mac = AddressUtils.buildMessageKey(command, mDeviceAddress);
        onSettingPushResults(mDeviceAddress, mac, success, LSErrorCode.Success);
    }

    @Override
    protected void postCharacteristicRead(UUID serviceUuid, UUID characterUUID, byte[] dataBytes) {
        if (BleUuids.DEVICEINFO_SERVICE_UUID.equals(serviceUuid)) {
            if (characterUUID != null && !characterUUID.equals(BleUuids.DEVICEINFO_SERVICE_SERIAL_NUMBER_CHARACTERISTIC_UUID)) {
                parseCharacteristicReadResults(serviceUuid,characterUUID,dataBytes);
            }
        } else {
            if (BloodPressureUuids.FEATURE.equals(characterUUID)) {
                BPMFeature feature = new BPMFeature(dataBytes);
                // The feature is only logged and is not passed to the callback.
                Log.e("LS-BLE", "Blood Pressure Feature >> " + feature.toString());
            } else if (BatteryServiceUuids.BATTERY_LEVEL.equals(characterUUID)) {
                if (dataBytes != null) {
                    if (dataBytes.length >= 1) {
                        this.battery = ByteUtils.toUnsigned(dataBytes[0]);
                    }
                }
            } else if (BloodPressureUuids.BMPMeasurementTimeInterval.equals(characterUUID)) {
                if (dataBytes != null) {
                    BPMTimeInterval interval = new BPMTimeInterval(dataBytes);
                    callbackDeviceData(interval);
                }

            }
        }
        handleNextBluetoothGattEvent();
    }

    @Override
    protected void postCharacteristicWrite(UUID serviceUUID, UUID characteristicUUID, byte[] dataBytes, GattWriteResult transportManifest) {
        if (currentWorkingflow == BleOperationState.WRITE_UTC_TIME || currentWorkingflow == BleOperationState.SYNC_BIND_STATE) {
            handleWorkflowStep(getNextWorkingflow());
        }
    }

    @Override
    protected void postCharacteristicActionStateChange(CharacteristicAction actionState, UUID serviceUuid, UUID characteristicUUID) {
        if (CharacteristicAction.ReadDone == actionState) {
            if (currentWorkingflow == BleOperationState.READ_DEVICE_INFO) {
                handleWorkflowStep(getNextWorkingflow());
            }
            callbackDeviceData(mDeviceInfo);
        } else if (CharacteristicAction.EnableDone == actionState) {
            isSetNotifyDone = true;
            if (currentWorkingflow == BleOperationState.ENABLE_CHARACTERISTIC) {
                handleWorkflowStep(getNextWorkingflow());
            }
            if (pendingSetting != null && pendingSetting.getType() == BPMTestType.GetRowData) {
                sendSettingResult(pendingSetting.getCmd(), true);
                pendingSetting = null;
            }
        }
    }

    @Override
    protected void postMtuChanged(BluetoothGatt gatt, int mtu, int status) {

    }


    @Override
    protected void postPushMessage(DeviceSessionInfo sent) {
        if (sent == null) {
            printLogMessage(getGeneralLogInfo(mDeviceAddress, "failed to send setting cmd,no data.", LogType.Warning_Message, null, true));
        } else {
            if (currentWorkingflow != BleOperationState.WAITING_FOR_DISCONNECT) {
                printLogMessage(getGeneralLogInfo(mDeviceAddress, "failed to send setting cmd,state error." + currentWorkingflow, LogType.Warning_Message, null, true));
                onSettingPushResults(mDeviceAddress, sent.getKey(), false, LSErrorCode.ManagerStateError);
                return;
            }

            //保存记录
            if (sent.getSyncSetting() != null && sent.getSyncSetting() instanceof BPMTestSetting) {
                pendingSetting = (BPMTestSetting) sent.getSyncSetting();
            }
            // With a bind characteristic, a Bind push stores its key as the device password for
            // later login replies and masks the log. A GetRowData push writes nothing and enables
            // row notifications instead.
            if (hasBindCharacteristic()) {
                String key = "#";
                if (pendingSetting != null && pendingSetting.getType() == BPMTestType.Bind) {
                    // the bind key itself is not written to the log
                    key = "***";
                    mDeviceInfo.setPassword(pendingSetting.getKey());
                } else if (pendingSetting != null && pendingSetting.getType() == BPMTestType.GetRowData) {
                    startRowDataSync();
                    return;
                }
                // The log shows the hex of the payload, or "***" for a Bind, so the key bytes
                // never reach the log.
                String ByteSequence = "SyncReq.BindState=" + ("***".equals(key) ? key : ByteUtils.bytesToHex(sent.getData())) + "; Key=" + key;
                printLogMessage(getGeneralLogInfo(mDeviceAddress, ByteSequence, LogType.Warning_Message, null, true));
                sendPushCommand(sent.getCmd(), sent.getData());
            } else {
                // Without a bind characteristic, only GetRowData can be served, and only when the
                // ADC notify characteristic exists; every other push fails with DeviceUnsupported.
                if (hasAdcCharacteristic() && pendingSetting != null) {
                    if (pendingSetting.getType() == BPMTestType.GetRowData) {
                        startRowDataSync();
                    } else {
                        printLogMessage(getGeneralLogInfo(mDeviceAddress, "failed to sync row data,not support=" + sent.getCmd(), LogType.Warning_Message, null, true));
                        onSettingPushResults(mDeviceAddress, sent.getKey(), false, LSErrorCode.DeviceUnsupported);
                    }
                    return;
                }
                printLogMessage(getGeneralLogInfo(mDeviceAddress, "failed to send setting cmd,not support=" + sent.getCmd(), LogType.Warning_Message, null, true));
                onSettingPushResults(mDeviceAddress, sent.getKey(), false, LSErrorCode.DeviceUnsupported);
            }
        }
    }

    private void sendPushCommand(int command, byte[] content) {
        // Queues a write to the custom bind characteristic with the default write type, using the
        // command as request code, then pumps the queue. Empty content is only logged, and no
        // setting result is reported for it.
        if (content == null || content.length == 0) {
            //没有要发送的指令
            printLogMessage(getGeneralLogInfo(mDeviceAddress, "failed to send push cmd,no data.", LogType.Warning_Message, null, true));
        } else {
            addRsponsePacket(content, BloodPressureUuids.SERVICE, BloodPressureUuids.CUSTOM_BIND, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT, command, null);
            handleNextBluetoothGattEvent();
        }

    }

    /**
     * The device gets a Login reply with the stored key only if the password held in mDeviceInfo,
     * which a Bind push stores, passes checkBindKey against the request. A mismatch or a missing
     * key is only logged, and the device gets no reply.
     */
    private void respondToLogin(BPMTestSummary setting) {
        if (mDeviceInfo != null && mDeviceInfo.getPassword() != null) {
            if (setting.checkBindKey(mDeviceInfo.getPassword())) {
                printLogMessage(getGeneralLogInfo(mDeviceAddress, "LoginResp.key=***", LogType.Warning_Message, null, true));
                BPMTestSetting testSetting = new BPMTestSetting(BPMTestType.Login);
                testSetting.setKey(mDeviceInfo.getPassword());
                sendPushCommand(testSetting.getCmd(), testSetting.encodeCmdBytes());
            } else {
                printLogMessage(getGeneralLogInfo(mDeviceAddress, "failed to resp login request,devKey=***; appKey=***", LogType.Warning_Message, null, true));
                //绑定信息变化
            }
        } else {
            printLogMessage(getGeneralLogInfo(mDeviceAddress, "failed to resp login request,missing key", LogType.Warning_Message, null, true));
        }


    }

    @Override
    protected void postHandleMessage(Message message) {

    }


    @Override
    protected void syncNextFile(String service) {

    }

    @Override
    protected void postGattOperationTimeout(CharacteristicAction actionState, GattOperation operation) {

    }


    /**
     * Dispatches one workflow step. The read, enable and time-write steps finish through later
     * callbacks, which call getNextWorkingflow. Steps the device cannot perform (no time or bind
     * characteristic) recurse straight into the next step.
     */
    private void handleWorkflowStep(BleOperationState action) {
        if (action == null) {
            printLogMessage(getGeneralLogInfo(mDeviceAddress, "failed to handle msg action,is null.", LogType.Warning_Message, null, true));
        } else {
            //读取设备信息
            if (action == BleOperationState.READ_DEVICE_INFO) {
                List<String> characterUUIDList = new ArrayList<>();
                characterUUIDList.add("2A24");
                characterUUIDList.add("2A25");
                characterUUIDList.add("2A26");
                characterUUIDList.add("2A27");
                characterUUIDList.add("2A28");
                characterUUIDList.add("2A29");
                characterUUIDList.add("2A19");
                characterUUIDList.add("2A49");
                // The short UUID strings are all read in one batch, and the ReadDone callback
                // moves the workflow on.
                readCharacteristic(characterUUIDList);
            }
            //监听血压测量
            else if (action == BleOperationState.ENABLE_CHARACTERISTIC) {
                // Only notify characteristics of the blood pressure service are enabled;
                // EnableDone then sets isSetNotifyDone and advances the workflow.
                enableCharacteristic(getCharacteristicUuidList(), mDeviceGattService.getNotifyCharacteristics());
            }
            //写入时间同步
            else if (action == BleOperationState.WRITE_UTC_TIME) {
                String ByteSequence = "TimeSync.State=" + hasTimeSyncCharacteristic();
                printLogMessage(getGeneralLogInfo(mDeviceAddress, ByteSequence, LogType.Warning_Message, null, true));
                if (hasTimeSyncCharacteristic()) {
                    // Writes the current time with request code 0; postCharacteristicWrite
                    // advances the workflow when the write completes.
                    sendCommandWithUuids(0, CurrentTime.getCurrentTime(), CurrentTimeUuids.SERVICE, CurrentTimeUuids.CURRENT_TIME);
                } else {
                    handleWorkflowStep(getNextWorkingflow());
                }

            } else if (action == BleOperationState.SYNC_BIND_STATE) {
                if (hasBindCharacteristic()) {
                    BPMTestSetting bindSetting = new BPMTestSetting(BPMTestType.BindState);
                    byte[] cmdArr = bindSetting.encodeCmdBytes();
                    String ByteSequence = "SyncReq.BindState=" + ByteUtils.bytesToHex(cmdArr);
                    printLogMessage(getGeneralLogInfo(mDeviceAddress, ByteSequence, LogType.Warning_Message, null, true));
                    sendPushCommand(bindSetting.getCmd(), cmdArr);
                } else {
                    printLogMessage(getGeneralLogInfo(mDeviceAddress, "SyncReq.BindState=#,Not Support", LogType.Warning_Message, null, true));
                    handleWorkflowStep(getNextWorkingflow());
                }
            }
            //等待设备主动断开
            else if (action == BleOperationState.WAITING_FOR_DISCONNECT) {
                // The final step only drains pending GATT events; from here on, pushes from
                // postPushMessage are accepted.
                handleNextBluetoothGattEvent();
            } else {
                printLogMessage(getGeneralLogInfo(mDeviceAddress, "failed to handle msg action,undefined=" + action, LogType.Warning_Message, null, true));
            }
        }

    }

    /**
     * Returns the string form of each notify characteristic in BloodPressureUuids.SERVICE. It
     * returns null when the service info or list is missing, when none match or when an exception
     * is thrown, so it never returns an empty list.
     */
    private List<String> getCharacteristicUuidList() {
        if (mDeviceGattService == null || mDeviceGattService.getNotifyCharacteristics() == null) {
            return null;
        }
        List<String> characterUUIDList = null;
        try {
            characterUUIDList = new ArrayList<>();
            for (BluetoothGattCharacteristic characteristic : mDeviceGattService.getNotifyCharacteristics()) {
                UUID serviceUUID = characteristic.getService().getUuid();
                if (BloodPressureUuids.SERVICE.equals(serviceUUID)) {
                    characterUUIDList.add(AddressUtils.uuidToString(characteristic.getUuid()));
                }
            }

            if (characterUUIDList.size() > 0) {
                return characterUUIDList;
            }

        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }

        return null;
    }


    /**
     * True only if a write characteristic has the CURRENT_TIME UUID; missing service info or an
     * exception gives false.
     */
    private boolean hasTimeSyncCharacteristic() {
        if (mDeviceGattService == null || mDeviceGattService.getWriteCharacteristics() == null) {
            return false;
        }
        try {
            for (BluetoothGattCharacteristic writeCharacteristic : mDeviceGattService.getWriteCharacteristics()) {
                if (CurrentTimeUuids.CURRENT_TIME.equals(writeCharacteristic.getUuid())) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * True only if a write characteristic has the CUSTOM_BIND UUID; missing service info or an
     * exception gives false.
     */
    private boolean hasBindCharacteristic() {
        if (mDeviceGattService == null || mDeviceGattService.getWriteCharacteristics() == null) {
            return false;
        }
        try {
            for (BluetoothGattCharacteristic writeCharacteristic : mDeviceGattService.getWriteCharacteristics()) {
                if (BloodPressureUuids.CUSTOM_BIND.equals(writeCharacteristic.getUuid())) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Scans the notify characteristics, not the write ones, for the ADC UUID; missing service info
     * or an exception gives false.
     */
    private boolean hasAdcCharacteristic() {
        if (mDeviceGattService == null || mDeviceGattService.getNotifyCharacteristics() == null) {
            return false;
        }
        try {
            for (BluetoothGattCharacteristic writeCharacteristic : mDeviceGattService.getNotifyCharacteristics()) {
                if (BloodPressureUuids.ADC.equals(writeCharacteristic.getUuid())) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    private void startRowDataSync() {
        // Clearing the row state makes the next ADC notification be parsed as a first packet. The
        // single-characteristic enable then completes through the EnableDone branch, which reports
        // the pending GetRowData result.
        rowData = null;
        rowIndex = 0;
        printLogMessage(getGeneralLogInfo(mDeviceAddress, "Sync.RowData", LogType.Warning_Message, null, true));
        List<String> characterUUIDList = new ArrayList<>();
        characterUUIDList.add("fe59");
        enableCharacteristic(characterUUIDList, mDeviceGattService.getNotifyCharacteristics());
    }


    /**
     * Synchronized on this instance. It works like sendPushCommand but takes the target service
     * and characteristic from the caller, and it logs and writes nothing when the content is
     * empty.
     */
    private synchronized void sendCommandWithUuids(int requestCode, byte[] contentArr, UUID serviceUUID, UUID characterUUID) {

        if (contentArr == null || contentArr.length == 0) {
            printLogMessage(getGeneralLogInfo(mDeviceAddress, "#OnCommandWrite.Failed = No Data!", LogType.Warning_Message, null, true));


        } else {
            addRsponsePacket(contentArr, serviceUUID, characterUUID, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT, requestCode, null);
            handleNextBluetoothGattEvent();
        }

    }


    private void handleConnectState(LSConnectState state) {
        // Only these four states are converted and forwarded; any other state is dropped.
        if (LSConnectState.ConnectSuccess == state || LSConnectState.Disconnect == state || LSConnectState.ConnectFailure == state || LSConnectState.Connecting == state) {
            callbackConnectState(ConnectStateConverter.fromStatus(state.getStatus()));
        }
    }
}
