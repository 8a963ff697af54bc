/*
 * Runs the connection workflow for a scale or blood-pressure monitor that reports through one
 * vendor service, and drives firmware updates over a separate DFU service. On connect it resets
 * per-connection state and builds a queue of workflow states. It then steps through them as GATT
 * callbacks arrive: read device info, re-arm notifications, answer the device's auth and init
 * requests, send time, then start data sync. Incoming notifications are reassembled from frames,
 * acknowledged and dispatched by command code, and the resulting measurements go to
 * callbackDeviceData. Several steps proceed only once both sides are ready: a device message and
 * the workflow reaching the matching state, whichever happens second triggers the write.
 */
package com.calrovia.plugin.ble.device.proto.scale;

import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.calrovia.plugin.ble.data.IDeviceCmdSetting;
import com.calrovia.plugin.ble.data.LSConnectState;
import com.calrovia.plugin.ble.data.LSDeviceInfo;
import com.calrovia.plugin.ble.data.LSDevicePairSetting;
import com.calrovia.plugin.ble.data.LSErrorCode;
import com.calrovia.plugin.ble.data.LSPairCommand;
import com.calrovia.plugin.ble.data.LSUpgradeState;
import com.calrovia.plugin.ble.data.bpm.BPMErrorInfo;
import com.calrovia.plugin.ble.data.bpm.BPTimeSetting;
import com.calrovia.plugin.ble.data.bpm.LSBloodPressure;
import com.calrovia.plugin.ble.data.scale.LSScaleCmd;
import com.calrovia.plugin.ble.data.scale.LSScaleState;
import com.calrovia.plugin.ble.data.scale.WSUserInfoSetting;
import com.calrovia.plugin.ble.data.tracker.ATUserInfo;
import com.calrovia.plugin.ble.data.tracker.setting.ATFileSetting;
import com.calrovia.plugin.ble.device.logic.filesync.DeviceSessionInfo;
import com.calrovia.plugin.ble.device.proto.BaseDeviceProtocol;
import com.calrovia.plugin.ble.device.proto.BleOperationState;
import com.calrovia.plugin.ble.device.proto.BleUuids;
import com.calrovia.plugin.ble.device.proto.ProtocolMessage;
import com.calrovia.plugin.ble.device.proto.scale.message.BpmMsg;
import com.calrovia.plugin.ble.device.proto.scale.message.CommandPacket;
import com.calrovia.plugin.ble.device.proto.scale.message.InitMsg;
import com.calrovia.plugin.ble.device.proto.scale.message.LoginMsg;
import com.calrovia.plugin.ble.device.proto.scale.message.RegisterMsg;
import com.calrovia.plugin.ble.device.proto.scale.message.ScaleMsg;
import com.calrovia.plugin.ble.device.proto.scale.message.ScalePacket;
import com.calrovia.plugin.ble.device.proto.scale.message.SyncMsg;
import com.calrovia.plugin.ble.link.BleLinkManager;
import com.calrovia.plugin.ble.link.LinkOperation;
import com.calrovia.plugin.ble.link.log.LogType;
import com.calrovia.plugin.ble.link.gatt.CharacteristicAction;
import com.calrovia.plugin.ble.link.gatt.ConnectStateConverter;
import com.calrovia.plugin.ble.link.gatt.DisconnectReason;
import com.calrovia.plugin.ble.link.gatt.GattConfig;
import com.calrovia.plugin.ble.link.gatt.GattConnection;
import com.calrovia.plugin.ble.link.gatt.GattOperation;
import com.calrovia.plugin.ble.link.gatt.GattServiceInfo;
import com.calrovia.plugin.ble.link.gatt.GattWriteResult;
import com.calrovia.plugin.ble.link.gatt.IBGattUtils;
import com.calrovia.plugin.ble.utils.AddressUtils;
import com.calrovia.plugin.ble.utils.ByteUtils;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ConcurrentSkipListMap;

public class ScaleProtocolHandler extends BaseDeviceProtocol {
    /**
     * Number of frames announced by frame 0 of the packet being reassembled; the last frame is the
     * one whose number plus one equals this.
     */
    private int packetCount;
    /**
     * Init request received from the device; once set, the WRITE_INIT_RESPONSE step may be sent
     * right after the auth write succeeds.
     */
    private InitMsg initResponse;
    private Map<Integer, ScalePacket> packetMap;// 解析分包数据

    /**
     * Auth request from the device; its verify code and user number feed the auth reply and the
     * sync command, so both steps need it non-null.
     */
    private LoginMsg authRequest;
    /**
     * Registration message built from the device id the app pushes back; REQUEST_DEVICE_ID writes
     * it and handleDeviceIdRegister adopts its id on success.
     */
    private RegisterMsg pairResponse;

    /**
     * Big-endian int read from the feature characteristic; bit 15 carries the registered flag.
     */
    private int featureCode;
    /**
     * String form of the discovered service UUID, used to pick which notify characteristics to
     * disable and enable.
     */
    private String logogram;
    /**
     * Non-null only while a firmware update is in progress; cleared on success, failure, cancel or
     * disconnect during upgrade.
     */
    private DfuUpgrader firmwareUpdater;

    /**
     * Last decoded non-ack message, kept so its command code picks the handler.
     */
    private ScaleMsg currentPacket;

    /**
     * Upgrading while a DFU transfer is active, otherwise Unknown; onDisconnect reports a failure
     * only in the Upgrading case.
     */
    private LSUpgradeState upgradeState;

    /**
     * Key of the file push request, echoed in every progress and state callback so the app can
     * match them.
     */
    private String msgKey;


    public ScaleProtocolHandler(String macAddress) {
        super(macAddress);
    }

    /**
     * Handles data the app pushes back to this device. A DeviceIdRequest reply carrying a String
     * becomes pairResponse. It is written at once if the workflow is already waiting in
     * REQUEST_DEVICE_ID, otherwise it is held until that step runs. File settings start or cancel
     * a firmware update. Command settings go to handleCustomSetting. Raw data is queued as a
     * tagged write to the A6 write characteristic. Anything else is only logged.
     */
    @Override
    protected void postPushMessage(DeviceSessionInfo session) {
        if (session != null && session.getPairSetting() != null) {
            LSDevicePairSetting pairSetting = session.getPairSetting();
            LSPairCommand pairType = pairSetting.getPairCmd();
            Object obj = pairSetting.getObj();
            if (pairType == LSPairCommand.DeviceIdRequest && obj != null && obj instanceof String) {
                String msg = "#OnPairingMsg.Push=" + obj + "; cmd=" + pairType + "; step=" + currentWorkingflow;
                printLogMessage(getGeneralLogInfo(mDeviceAddress, msg, LogType.Operating_Msg, null, true));
                pairResponse = new RegisterMsg((String) obj, 1);

                if (currentWorkingflow == BleOperationState.REQUEST_DEVICE_ID) {

                    this.handleWorkflowStep(currentWorkingflow);
                }
            } else {
                String msg = "#OnPairingMsgFailed.Undefined=" + obj + "; cmd=" + pairType + "; step=" + currentWorkingflow;
                printLogMessage(getGeneralLogInfo(mDeviceAddress, msg, LogType.Warning_Message, null, true));
            }
        } else if (session.getSyncSetting() != null && session.getSyncSetting() instanceof ATFileSetting) {
            if (session.getOperation() == LinkOperation.CancelFileUpdating) {
                cancelFirmwareUpdate();
            } else {
                ATFileSetting fileSetting = (ATFileSetting) session.getSyncSetting();
                // Store the key before starting so the progress and state callbacks from the
                // update carry it.
                msgKey = fileSetting.getMsgKey();
                startFirmwareUpdate(fileSetting.getFile());
            }

        } else if (session.getSyncSetting() != null && session.getSyncSetting() instanceof IDeviceCmdSetting) {
            handleCustomSetting((IDeviceCmdSetting) session.getSyncSetting(), session.getKey());
        } else if (session.getData() != null) {
            handleTaggedCommandWriteResult(session.getCmd(), session.getData(), BleUuids.CHARACTERISTIC_UUID_A6_WRITE, session.getKey());
        } else {
            String msg = "#OnPairingMsgFailed.Undefined=" + session;
            printLogMessage(getGeneralLogInfo(mDeviceAddress, msg, LogType.Warning_Message, null, true));
        }

    }

    /**
     * Reconnection is allowed for every attempt count.
     */
    @Override
    protected boolean getReconnectPermission(int reconnectTimes) {
        return true;
    }

    @Override
    protected String getWriteCharacteristicStatus() {
        return null;
    }

    @Override
    protected void postHandleMessage(Message msg) {

    }

    /**
     * No extra setup beyond the base class.
     */
    @Override
    public void init(Context context, Handler workerHandler, GattConfig linkConfig) {
        super.init(context, workerHandler, linkConfig);
    }


    /**
     * Resets all per-connection state before starting the workflow, because later steps branch on
     * these fields. For example, a stale authRequest would let WRITE_AUTH_RESPONSE run before the
     * device sends its new request. Clearing the serial number drops the value read on a previous
     * connection. The first queued state, READ_DEVICE_INFO, runs immediately.
     */
    @Override
    public void onConnected(GattConnection bleGatt, GattServiceInfo servicesDiscovered, int discoveredStatus) {
        super.onConnected(bleGatt, servicesDiscovered, discoveredStatus);
        handleConnectState(LSConnectState.ConnectSuccess);
        logogram = AddressUtils.uuidToString(servicesDiscovered.getServiceUuid());

        mDeviceInfo = (LSDeviceInfo) bleGatt.getParams();
        isSetNotifyDone = false;
        pairResponse = null;
        authRequest = null;
        currentPacket = null;
        firmwareUpdater = null;
        upgradeState = LSUpgradeState.Unknown;
        isFirmwareUpdating = false;
        packetMap = new ConcurrentSkipListMap<>();
        mDeviceInfo.setDeviceSn(null);

        currentProtocolMessageQueue = this.buildWorkflowQueue();
        currentProtocolMessage = currentProtocolMessageQueue.remove();
        currentWorkingflow = currentProtocolMessage.getOperationState();
        this.handleWorkflowStep(currentWorkingflow);
    }


    @Override
    public void onCancel(int cancelState) {
        super.onCancel(cancelState);
    }

    /**
     * A disconnect during an upgrade ends it as a failure. The error code starts as
     * AbnormalDisconnect and becomes UserCancel for a requested disconnect. If Bluetooth is off,
     * it becomes BluetoothUnavailable regardless. For example, a requested disconnect with
     * Bluetooth disabled reports BluetoothUnavailable.
     */
    @Override
    public void onDisconnect(DisconnectReason disconnectReason) {
        super.onDisconnect(disconnectReason);
        if (LSUpgradeState.Upgrading == upgradeState) {
            firmwareUpdater = null;
            upgradeState = LSUpgradeState.Unknown;
            isFirmwareUpdating = false;
            int errorCode = LSErrorCode.AbnormalDisconnect.getCode();
            boolean isBtEnable = BleLinkManager.getInstance().isBluetoothEnabled();
            if (disconnectReason == DisconnectReason.Request) errorCode = LSErrorCode.UserCancel.getCode();
            if (!isBtEnable) {
                errorCode = LSErrorCode.BluetoothUnavailable.getCode();

            }
            String msg = "firmware update failed,errorCode=" + errorCode;
            printLogMessage(getGeneralLogInfo(mDeviceAddress, msg, LogType.Upgrade_Message, null, true));
            this.onFilePushStateChanged(mDeviceAddress, msgKey, LSUpgradeState.UpgradeFailure.getValue(), errorCode);
        }
    }


    /**
     * Advances the workflow on characteristic actions. ReadDone ends READ_DEVICE_INFO, and
     * DisableDone ends DISABLE_CHARACTERISTIC. EnableDone moves from ENABLE_CHARACTERISTIC to the
     * next state. The auth reply is sent then only if the device's request already arrived;
     * otherwise handleDeviceIdReset sends it later. In REQUEST_DEVICE_ID it asks the app for a
     * device id with a null payload. The DFU notifications enabled by startFirmwareUpdate also
     * land here and start the download.
     */
    @Override
    protected void postCharacteristicActionStateChange(CharacteristicAction action, UUID serviceUuid, UUID uuid) {
        if (CharacteristicAction.ReadDone == action) {
            if (BleOperationState.READ_DEVICE_INFO == currentWorkingflow) {
                handleWorkflowStep(this.getNextWorkingflow());
            } else {
                // Reads outside the device-info step only move the GATT operation queue on.
                this.handleNextBluetoothGattEvent();
            }
        } else if (CharacteristicAction.DisableDone == action) {
            handleWorkflowStep(this.getNextWorkingflow());
        } else if (CharacteristicAction.EnableDone == action) {
            isSetNotifyDone = true;
            if (currentWorkingflow == BleOperationState.ENABLE_CHARACTERISTIC) {
                currentWorkingflow = getNextWorkingflow();
            }
            if (currentWorkingflow == BleOperationState.WRITE_AUTH_RESPONSE && authRequest != null) {
                this.handleWorkflowStep(currentWorkingflow);
            } else if (currentWorkingflow == BleOperationState.REQUEST_DEVICE_ID) {
                LSDevicePairSetting pairSetting = new LSDevicePairSetting(mDeviceAddress);
                pairSetting.setObj(null);
                pairSetting.setPairCmd(LSPairCommand.DeviceIdRequest);
                this.callbackDeviceData(pairSetting);
            } else if (isFirmwareUpdating && firmwareUpdater != null) {
                firmwareUpdater.onStartDownloading();
            }
        }
    }


    /**
     * Device-info reads are parsed by the base class, battery takes the first byte, and the
     * feature value is checked for the registered flag. The GATT queue is advanced afterwards in
     * every case so the next queued read runs.
     */
    @Override
    protected void postCharacteristicRead(UUID serviceUuid, UUID characteristicUuid, byte[] value) {
        if (BleUuids.DEVICEINFO_SERVICE_UUID.equals(serviceUuid)) {
            this.parseCharacteristicReadResults(serviceUuid, characteristicUuid, value);
        } else if (BleUuids.CHARACTERISTIC_UUID_A6_BATTERY.equals(characteristicUuid)) {
            if (value != null) mDeviceInfo.setBattery(ByteUtils.toUnsigned(value[0]));
        } else if (BleUuids.CHARACTERISTIC_UUID_A6_FEATURE.equals(characteristicUuid)) {
            if (value != null) {
                // ByteBuffer.getInt needs at least four bytes and throws BufferUnderflowException
                // on a shorter value.
                featureCode = ByteBuffer.wrap(value).order(ByteOrder.BIG_ENDIAN).getInt();
                handleRegisteredState(featureCode, value);
            }
        }
        this.handleNextBluetoothGattEvent();
    }

    /**
     * Writes on the DFU service are routed to the updater's callback. Other completed successful
     * writes are reported as setting results. A successful auth reply advances the workflow.
     * WRITE_UTC_TIME or WRITE_USER_INFO is scheduled 500 ms later. WRITE_INIT_RESPONSE is written
     * now only if the init request already came; otherwise handleInitRequest sends it. For
     * example, a scale queues WRITE_INIT_RESPONSE after auth, while a blood-pressure monitor goes
     * to WRITE_UTC_TIME.
     */
    @Override
    protected void postCharacteristicWrite(UUID serviceUuid, UUID uuid, byte[] value, GattWriteResult writeResult) {
        if (serviceUuid != null && serviceUuid.equals(BleUuids.DEVICE_DFU_SERVICE_UUID)) {
            if (firmwareUpdater != null)
                firmwareUpdater.getCallback().onCharacteristicWrite(serviceUuid, uuid, value, writeResult);
        } else {
            if (writeResult.isSuccess() && writeResult.isCompleted()) {
                onSettingPushResults(mDeviceAddress, writeResult.getCmdCode(), true, LSErrorCode.Success);
            }
            if (writeResult.getCmd() == LSScaleCmd.ResponseAuth.getValue() && writeResult.isSuccess()) {
                currentWorkingflow = this.getNextWorkingflow();
                if (currentWorkingflow == BleOperationState.WRITE_UTC_TIME || currentWorkingflow == BleOperationState.WRITE_USER_INFO) {
                    mWorkerHandler.postDelayed(new BpmCurrentStepTask(this), 500);
                } else if ((currentWorkingflow == BleOperationState.WRITE_INIT_RESPONSE && initResponse != null)) {
                    this.handleWorkflowStep(currentWorkingflow);
                }
            } else if (writeResult.getCmd() == LSScaleCmd.ResponseInit.getValue() || writeResult.getCmd() == LSScaleCmd.MeasureData.getValue() || writeResult.getCmd() == LSScaleCmd.MeasureDataBpm.getValue() || writeResult.getCmd() == LSScaleCmd.PushScaleTime.getValue() || writeResult.getCmd() == LSScaleCmd.SyncingData.getValue()) {
                if (writeResult.isSuccess()) {
                    mWorkerHandler.postDelayed(new BpmNextStepTask(this), 500);
                } else {
                    this.handleNextBluetoothGattEvent();
                }
            } else {
                this.handleNextBluetoothGattEvent();
            }
        }


    }

    @Override
    protected void postGattOperationTimeout(CharacteristicAction action, GattOperation operation) {

    }

    @Override
    protected void syncNextFile(String msgKey) {

    }

    @Override
    protected void postMtuChanged(BluetoothGatt gatt, int mtu, int status) {

    }

    /**
     * Notifications on the DFU service go to the updater. Others are parsed as ScalePacket. Ack
     * packets are handled directly. Data frames are collected until the last one arrives, then
     * assembled into one packet. Example: a packet of 3 frames arrives as numbers 0, 1, 2. Frame 0
     * sets packetCount to 3 and starts a fresh map, and frame 2 (2 + 1 == 3) triggers assembly. A
     * single-frame packet with count 1 is assembled on frame 0 itself.
     */
    @Override
    protected void postCharacteristicChange(UUID serviceUUID, UUID characteristicUuid, byte[] value) {
        if (serviceUUID != null && serviceUUID.equals(BleUuids.DEVICE_DFU_SERVICE_UUID)) {
            if (firmwareUpdater != null)
                firmwareUpdater.getCallback().onCharacteristicChanged(serviceUUID, characteristicUuid, value);
        } else {

            ScalePacket packet = new ScalePacket(value);
            if (packet.isAckPacket()) {
                handlePacketResponse(packet);
            } else {
                // collect frames of a multi-frame packet until the last one arrives
                if (packet.getFrameNum() == 0) {
                    packetCount = packet.getFrameCount();
                    // A sorted map keyed by frame number, so frames are held in ascending order
                    // whatever order they arrive in.
                    packetMap = new ConcurrentSkipListMap<>();
                }
                packetMap.put(packet.getFrameNum(), packet);
                if (packet.getFrameNum() + 1 == packetCount) {
                    handlePacketResponse(ScalePacket.assemble(packetMap));
                }
            }
        }
    }

    @Override
    protected boolean checkFileDataPrintPermission(UUID characteristicUUID, int cmd, byte[] byteData) {
        return true;
    }

    /**
     * Builds the connection workflow in order: read info, disable then enable notifications, auth
     * reply, init reply (scale service only), time, start sync, wait for disconnect.
     * REQUEST_DEVICE_ID and WRITE_USER_INFO are not queued here.
     */
    private Queue<ProtocolMessage> buildWorkflowQueue() {
        Queue<ProtocolMessage> queue = new LinkedList<>();
        ProtocolMessage readDevice = new ProtocolMessage(BleOperationState.READ_DEVICE_INFO);
        ProtocolMessage disableChar = new ProtocolMessage(BleOperationState.DISABLE_CHARACTERISTIC);
        ProtocolMessage enableChar = new ProtocolMessage(BleOperationState.ENABLE_CHARACTERISTIC);
        ProtocolMessage authMsg = new ProtocolMessage(BleOperationState.WRITE_AUTH_RESPONSE);
        ProtocolMessage initMsg = new ProtocolMessage(BleOperationState.WRITE_INIT_RESPONSE);
        new ProtocolMessage(BleOperationState.WRITE_USER_INFO);
        ProtocolMessage timeMsg = new ProtocolMessage(BleOperationState.WRITE_UTC_TIME);
        ProtocolMessage dataMsg = new ProtocolMessage(BleOperationState.START_MEASURE_DATA);
        ProtocolMessage waitMsg = new ProtocolMessage(BleOperationState.WAITING_FOR_DISCONNECT);
        boolean isScale = this.isScaleService();

        queue.add(readDevice);
        queue.add(disableChar);
        queue.add(enableChar);
        queue.add(authMsg);
        if (isScale) queue.add(initMsg);
        queue.add(timeMsg);
        queue.add(dataMsg);
        queue.add(waitMsg);
        return queue;
    }

    /**
     * Forwards update progress to the app under the current msgKey.
     */
    public void reportFileProgress(int progress) {
        this.onFilePushProgressChanged(mDeviceAddress, msgKey, progress);
    }

    /**
     * Success and failure end the update and clear its state so a new update can start. Any other
     * state is only forwarded.
     */
    public void reportUpgradeState(LSUpgradeState state, int errorCode) {
        if (LSUpgradeState.UpgradeSuccess == state || LSUpgradeState.UpgradeFailure == state) {
            isFirmwareUpdating = false;
            upgradeState = LSUpgradeState.Unknown;
            firmwareUpdater = null;
        }
        this.onFilePushStateChanged(mDeviceAddress, msgKey, state.getValue(), errorCode);

    }

    /**
     * Queues a DFU reply on the DFU service. Operation 1 passes 1 and any other value passes 2.
     * The GATT queue is then advanced so the write goes out.
     */
    public void sendDfuResponse(byte[] msg, UUID uuid, int operation) {
        this.addResponseBytes(msg, BleUuids.DEVICE_DFU_SERVICE_UUID, uuid, (operation == 1) ? 1 : 2, 0, null);
        this.handleNextBluetoothGattEvent();
    }


    /**
     * Every non-ack packet is acknowledged on the ack characteristic before its message is
     * handled. The message is dispatched by command code, and each branch casts it to the message
     * class that code decodes to. Auth and init requests may trigger the waiting workflow step.
     * Device-id results end REQUEST_DEVICE_ID. Setting responses advance the time and user-info
     * steps. Measurements get the device's broadcast id and go to the app.
     */
    private void handlePacketResponse(ScalePacket packet) {
        if (!packet.isAckPacket()) {
            byte[] ack = ScalePacket.buildAck(true);
            this.handleCommandWriteResult(0, ack, BleUuids.CHARACTERISTIC_UUID_A6_WRITE_ACK);
            if (packet.getDataMsg() != null) {
                currentPacket = packet.getDataMsg();
                if (currentPacket == null) {
                    String msg = "#OnPacketException.Undefined=" + packet.toString();
                    printLogMessage(getGeneralLogInfo(mDeviceAddress, msg, LogType.Warning_Message, null, true));
                } else if (currentPacket.getCmd() == LSScaleCmd.RequestAuth.getValue()) {
                    authRequest = (LoginMsg) currentPacket;
                    handleDeviceIdReset(authRequest);
                } else if (currentPacket.getCmd() == LSScaleCmd.ResponseDeviceID.getValue()) {
                    handleDeviceIdRegister((RegisterMsg) currentPacket);
                } else if (currentPacket.getCmd() == LSScaleCmd.ResponseSetting.getValue() || currentPacket.getCmd() == LSScaleCmd.ResponseSettingBpm.getValue()) {
                    this.handleSettingResponse((CommandPacket) currentPacket);
                } else if (currentPacket.getCmd() == LSScaleCmd.MeasureDataBpm.getValue() || currentPacket.getCmd() == LSScaleCmd.StartMeasuringResp.getValue()) {
                    SyncMsg syncMsg = (SyncMsg) currentPacket;
                    LSBloodPressure bloodPressure = syncMsg.getBloodPressure();
                    // A start-measuring response with response code 1 is reported as a
                    // BPMErrorInfo built from the raw data. Measurement data, or any other code,
                    // is reported as a blood-pressure reading.
                    if (bloodPressure.getRespCode() == 1 && currentPacket.getCmd() == LSScaleCmd.StartMeasuringResp.getValue()) {
                        BPMErrorInfo errorInfo = new BPMErrorInfo(bloodPressure.getSrcData());
                        errorInfo.setErrorCode(bloodPressure.getRespCode());
                        errorInfo.setBroadcastId(mDeviceInfo.getBroadcastID());
                        this.callbackDeviceData(errorInfo);
                    } else {
                        syncMsg.getBloodPressure().setBroadcastId(mDeviceInfo.getBroadcastID());
                        this.callbackDeviceData(syncMsg.getBloodPressure());
                    }
                } else if (currentPacket.getCmd() == LSScaleCmd.MeasureData.getValue()) {
                    SyncMsg syncMsg = (SyncMsg) currentPacket;
                    syncMsg.getWeight().setBroadcastId(mDeviceInfo.getBroadcastID());
                    this.callbackDeviceData(syncMsg.getWeight());
                } else if (currentPacket.getCmd() == LSScaleCmd.ErrorStatus.getValue() || currentPacket.getCmd() == LSScaleCmd.MeasurementStatus.getValue()) {
                    BpmMsg bpmMsg = (BpmMsg) currentPacket;
                    // The broadcast id is set only when device data is present.
                    if (bpmMsg.getDeviceData() != null)
                        bpmMsg.getDeviceData().setBroadcastId(mDeviceInfo.getBroadcastID());

                    this.callbackDeviceData(bpmMsg.getDeviceData());
                } else if (currentPacket.getCmd() == LSScaleCmd.RequestInit.getValue()) {
                    InitMsg initMsg = (InitMsg) currentPacket;
                    handleInitRequest(initMsg);
                }
            }
        }
    }

    /**
     * Registered means a register status of exactly 1; a null device info counts as unregistered.
     */
    private boolean isRegistered() {
        return mDeviceInfo != null && mDeviceInfo.getRegisterStatus() == 1;
    }


    /**
     * Derives the device id by XOR-ing the hex verify code with the MAC address string and stores
     * it. If the workflow is already waiting in WRITE_AUTH_RESPONSE, the auth reply is sent now.
     * That step was skipped on EnableDone because authRequest was still null.
     */
    private void handleDeviceIdReset(LoginMsg loginMsg) {
        String macAddress = mDeviceAddress;
        String verifyHex = ByteUtils.bytesToHex(loginMsg.getVerifyCode());
        String deviceId = ScalePacket.xorHex(verifyHex, macAddress);
        String msg = "#OnDeviceId.Reset=" + mDeviceInfo.getDeviceId() + "; toNew=" + deviceId + "; device=" + macAddress;
        printLogMessage(getGeneralLogInfo(mDeviceAddress, msg, LogType.Warning_Message, null, true));
        mDeviceInfo.setDeviceId(deviceId);
        if (currentWorkingflow == BleOperationState.WRITE_AUTH_RESPONSE) {
            handleWorkflowStep(currentWorkingflow);
        }
    }

    /**
     * A result of 1 adopts the device id from pairResponse, so the app's reply must have arrived
     * first. The workflow leaves REQUEST_DEVICE_ID whatever the result.
     */
    private void handleDeviceIdRegister(RegisterMsg register) {
        if (register.getResults() == 1) {
            String msg = "#OnDeviceId.Register=" + pairResponse.getDeviceId() + "(" + register.getResults() + ")";
            printLogMessage(getGeneralLogInfo(mDeviceInfo.getMacAddress(), msg, LogType.Warning_Message, null, true));
            mDeviceInfo.setDeviceId(pairResponse.getDeviceId());
        }
        if (currentWorkingflow == BleOperationState.REQUEST_DEVICE_ID)
            currentWorkingflow = this.getNextWorkingflow();
    }

    /**
     * Queues a write on the connected service and advances the GATT queue; null or empty bytes are
     * logged and nothing is queued. Synchronized on this, like the tagged variant, so concurrent
     * callers queue whole commands.
     */
    private void handleCommandWriteResult(int cmdCode, byte[] bytes, UUID uuid) {
        synchronized (this) {
            if (bytes == null || bytes.length == 0) {
                String msg = "#OnCommandWrite.Failed = No Data!";
                printLogMessage(getGeneralLogInfo(mDeviceAddress, msg, LogType.Warning_Message, null, true));
            } else {
                this.addRsponsePacket(bytes, mDeviceGattService.getServiceUuid(), uuid, 1, cmdCode, null);
                this.handleNextBluetoothGattEvent();
            }
        }
    }

    /**
     * Same as handleCommandWriteResult but attaches the session key as a tag to the queued write.
     */
    private synchronized void handleTaggedCommandWriteResult(int cmdCode, byte[] bytes, UUID uuid, String tag) {
        if (bytes == null || bytes.length == 0) {
            String msg = "#OnCommandWrite.Failed = No Data!";
            printLogMessage(getGeneralLogInfo(mDeviceAddress, msg, LogType.Warning_Message, null, true));
        } else {
            this.addRsponsePacket(bytes, mDeviceGattService.getServiceUuid(), uuid, 1, cmdCode, tag);
            this.handleNextBluetoothGattEvent();
        }
    }


    /**
     * Runs one workflow state. States that do not apply fall through to the next state at once.
     * REQUEST_DEVICE_ID is skipped when already registered. WRITE_USER_INFO is skipped when no
     * setting can be built. WRITE_UTC_TIME is skipped on the scale service, since only the
     * blood-pressure monitor gets a BPTimeSetting. WAITING_FOR_DISCONNECT does nothing and ends
     * the workflow.
     */
    void handleWorkflowStep(BleOperationState action) {
        if (action == null) {
            String msg = "failed to handle msg action,is null.";
            printLogMessage(getGeneralLogInfo(mDeviceAddress, msg, LogType.Warning_Message, null, true));
        } else if (action == BleOperationState.READ_DEVICE_INFO) {
            // Short characteristic identifiers read in turn; ReadDone in
            // postCharacteristicActionStateChange advances the step once reading finishes.
            List<String> serviceList = new ArrayList<>();
            serviceList.add("2A24");
            serviceList.add("2A25");
            serviceList.add("2A26");
            serviceList.add("2A27");
            serviceList.add("2A28");
            serviceList.add("2A29");
            serviceList.add("A640");
            serviceList.add("A641");
            this.readCharacteristic(serviceList);
        } else if (action == BleOperationState.ENABLE_CHARACTERISTIC) {
            List<String> reportCharList = IBGattUtils.findServiceCharacteristics(logogram, mDeviceGattService.getNotifyCharacteristics());
            this.enableCharacteristic(reportCharList, mDeviceGattService.getNotifyCharacteristics());
        } else if (action == BleOperationState.DISABLE_CHARACTERISTIC) {
            List<String> reportCharList = IBGattUtils.findServiceCharacteristics(logogram, mDeviceGattService.getNotifyCharacteristics());
            this.disableCharacteristic(reportCharList, mDeviceGattService.getNotifyCharacteristics());
        } else if (action == BleOperationState.REQUEST_DEVICE_ID) {
            if (this.isRegistered()) {
                handleWorkflowStep(this.getNextWorkingflow());
            } else {
                // pairResponse must already hold the app's device id when this runs unregistered.
                this.handleCommandWriteResult(pairResponse.getCmd(), pairResponse.encode(), BleUuids.CHARACTERISTIC_UUID_A6_WRITE);
            }
        } else if (action == BleOperationState.WRITE_AUTH_RESPONSE) {
            // The reply echoes the device's verify code, so authRequest must be set before this
            // step runs.
            LoginMsg authResponse = new LoginMsg(0, authRequest.getVerifyCode(), true);
            this.handleCommandWriteResult(authResponse.getCmd(), authResponse.encode(), BleUuids.CHARACTERISTIC_UUID_A6_WRITE);
        } else if (action == BleOperationState.WRITE_INIT_RESPONSE) {
            InitMsg msg = new InitMsg();
            this.handleCommandWriteResult(msg.getCmd(), msg.encode(), BleUuids.CHARACTERISTIC_UUID_A6_WRITE);
        } else if (action == BleOperationState.START_MEASURE_DATA) {
            SyncMsg msg;
            // The sync command differs by service, and both use the user number from the auth
            // request.
            if (this.isScaleService())
                msg = new SyncMsg(LSScaleCmd.SyncingData.getValue(), authRequest.getUserNumber(), true);
            else
                msg = new SyncMsg(LSScaleCmd.SyncingDataBpm.getValue(), authRequest.getUserNumber(), true);
            this.handleCommandWriteResult(msg.getCmd(), msg.encode(), BleUuids.CHARACTERISTIC_UUID_A6_WRITE);
        } else if (action == BleOperationState.WRITE_USER_INFO) {
            WSUserInfoSetting userInfoSetting = buildUserInfoSetting();
            if (userInfoSetting != null) {
                String msg = "#OnUserInfo.Update=" + userInfoSetting.toString();
                printLogMessage(getGeneralLogInfo(mDeviceAddress, msg, LogType.Pairing_Msg, null, true));
                this.handleCommandWriteResult(userInfoSetting.getCmd(), userInfoSetting.encodeCmdBytes(), BleUuids.CHARACTERISTIC_UUID_A6_WRITE);
            } else {
                handleWorkflowStep(this.getNextWorkingflow());
            }

        } else if (action == BleOperationState.WRITE_UTC_TIME) {
            if (this.isScaleService()) {
                handleWorkflowStep(this.getNextWorkingflow());
            } else {
                BPTimeSetting setting = new BPTimeSetting();
                this.handleCommandWriteResult(setting.getCmd(), setting.encodeCmdBytes(), BleUuids.CHARACTERISTIC_UUID_A6_WRITE);
            }
        } else if (action == BleOperationState.WAITING_FOR_DISCONNECT) {

        } else {
            String msg = "failed to handle msg action,undefined=" + action;
            printLogMessage(getGeneralLogInfo(mDeviceAddress, msg, LogType.Warning_Message, null, true));
        }
    }

    /**
     * Only one update runs at a time. isFirmwareUpdating is set before the notifications are
     * enabled so the EnableDone callback starts the download. If the connected service exposes no
     * notify characteristics matching "1530", the update fails at once with DeviceUnsupported.
     */
    private void startFirmwareUpdate(File firmwareFile) {

        if (firmwareUpdater != null) {
            String msg = "Unable to send firmware update request again,mac=" + mDeviceAddress;
            printLogMessage(getGeneralLogInfo(mDeviceAddress, msg, LogType.Warning_Message, null, true));
        } else {
            isFirmwareUpdating = true;
            List<String> reportCharList = IBGattUtils.findServiceCharacteristics("1530", mDeviceGattService.getNotifyCharacteristics());
            if (reportCharList != null && reportCharList.size() > 0) {
                upgradeState = LSUpgradeState.Upgrading;
                firmwareUpdater = new DfuUpgrader(this, mDeviceAddress, firmwareFile);
                this.enableCharacteristic(reportCharList, mDeviceGattService.getNotifyCharacteristics());
            } else {
                isFirmwareUpdating = false;
                this.reportUpgradeState(LSUpgradeState.UpgradeFailure, LSErrorCode.DeviceUnsupported.getCode());
            }

        }
    }

    /**
     * Does nothing when no update is running. Otherwise it cancels the download and reports a
     * user-cancel failure, which also clears the update state.
     */
    private void cancelFirmwareUpdate() {
        if (firmwareUpdater != null) {
            firmwareUpdater.cancelDownload();
            this.reportUpgradeState(LSUpgradeState.UpgradeFailure, LSErrorCode.UserCancel.getCode());
        }
    }


    /**
     * Only the four listed states are forwarded to the app, converted through
     * ConnectStateConverter.
     */
    private void handleConnectState(LSConnectState connectState) {
        if (LSConnectState.ConnectSuccess == connectState || LSConnectState.Disconnect == connectState || LSConnectState.ConnectFailure == connectState || LSConnectState.Connecting == connectState) {
            this.callbackConnectState(ConnectStateConverter.fromStatus(connectState.getStatus()));
        }
    }

    /**
     * Logs the response state and command as four hex digits, for example command value 0x1F logs
     * as 001F. It advances only while the time or user-info step is waiting for this reply.
     */
    private void handleSettingResponse(CommandPacket response) {
        String msg = "#OnSettingResp.State=" + response.getState() + "; cmd=" + String.format("%04X", response.getScaleCmd().getValue());
        printLogMessage(getGeneralLogInfo(mDeviceAddress, msg, LogType.Callback_Msg, null, true));
        if (currentWorkingflow == BleOperationState.WRITE_USER_INFO || currentWorkingflow == BleOperationState.WRITE_UTC_TIME) {
            this.handleWorkflowStep(this.getNextWorkingflow());
        }
    }

    /**
     * Returns null when there is no user info or the service is not the A6 scale service; the
     * caller then skips the user-info step.
     */
    private WSUserInfoSetting buildUserInfoSetting() {
        WSUserInfoSetting settings = null;
        if (mDeviceInfo != null && mDeviceInfo.getUserInfo() != null) {
            ATUserInfo userInfo = mDeviceInfo.getUserInfo();
            if (mDeviceGattService.getServiceUuid() != null && mDeviceGattService.getServiceUuid().equals(BleUuids.SERVICE_UUID_SCALE_A6)) {
                settings = new WSUserInfoSetting();
                settings.setAge(userInfo.getAge());
                settings.setAthlete(userInfo.isAthlete());
                settings.setAthleteLevel(userInfo.getAthleteActivityLevel());
                settings.setHeight(userInfo.getHeight());
                settings.setWeight(userInfo.getWeight());
                settings.setGender(userInfo.getUserGender());
            }
        }
        return settings;
    }

    /**
     * The flag is bit 15 of the feature int, and a clear bit means state is true. Example:
     * 0x00008001 has bit 15 set, so state is false; 0x00000001 gives true. Only a model number
     * starting with GBS-2012-B (any case) on the scale service with state true reports an
     * LSScaleState marked as reset.
     */
    private void handleRegisteredState(int feature, byte[] bytes) {
        boolean state = ((feature & 0x8000) >> 15) == 0 ? true : false;
        String msg = "#ScaleRegistered.State=" + state + "; Model=" + mDeviceInfo.getModelNumber();
        printLogMessage(getGeneralLogInfo(mDeviceAddress, msg, LogType.Warning_Message, null, true));
        if (mDeviceInfo.getModelNumber() != null && mDeviceInfo.getModelNumber().toUpperCase().startsWith("GBS-2012-B") && this.isScaleService() && state) {
            LSScaleState scaleState = new LSScaleState(bytes);
            scaleState.setReset(true);
            scaleState.setBroadcastId(mDeviceInfo.getBroadcastID());
            this.callbackDeviceData(scaleState);
        }
    }

    /**
     * Stores the request so the init reply can be sent later. If the workflow already waits in
     * WRITE_INIT_RESPONSE, the reply is written now.
     */
    private void handleInitRequest(InitMsg msg) {
        this.initResponse = msg;
        String txt = "#OnInitRequest" + msg.toString() + "; step=" + currentWorkingflow;
        printLogMessage(getGeneralLogInfo(mDeviceAddress, txt, LogType.Warning_Message, null, true));
        if (currentWorkingflow == BleOperationState.WRITE_INIT_RESPONSE) {
            this.handleWorkflowStep(currentWorkingflow);
        }
    }

    /**
     * True only when the connected service UUID is the A6 scale service; false selects the
     * blood-pressure branches.
     */
    private boolean isScaleService() {
        return mDeviceGattService.getServiceUuid() != null && mDeviceGattService.getServiceUuid().equals(BleUuids.SERVICE_UUID_SCALE_A6);
    }
}
