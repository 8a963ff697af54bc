/*
 * Drives one connected tracker over GATT. After connection it walks a queue of sync states:
 * device-info read, MTU, notification setup, login reply, then waiting. It routes each
 * notification, read and write completion by service UUID, and turns app push requests into
 * encoded packets on the matching characteristic. Decoded device packets reach analyzeDataPacket,
 * which sends replies, and callbackDataPackage, which delivers results. Firmware and dial files go
 * through an OtaPlugin, text and image notifications through the ANCS characteristics with
 * per-message state in ancsMessageMap, and file syncs through A5FileSyncHandler with a waiting
 * list. Outgoing data is queued with addResponseBytes or addRsponsePacket, then started with
 * handleNextBluetoothGattEvent, which the completion callbacks also call.
 */
package com.calrovia.plugin.ble.device.proto.A5;

import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.calrovia.plugin.ble.data.IDeviceCmdSetting;
import com.calrovia.plugin.ble.data.IDeviceSetting;
import com.calrovia.plugin.ble.data.LSAppCategory;
import com.calrovia.plugin.ble.data.LSConnectState;
import com.calrovia.plugin.ble.data.LSDeviceInfo;
import com.calrovia.plugin.ble.data.LSErrorCode;
import com.calrovia.plugin.ble.data.LSPhoneCallState;
import com.calrovia.plugin.ble.data.LSProtocolType;
import com.calrovia.plugin.ble.data.LSUpgradeState;
import com.calrovia.plugin.ble.data.tracker.ATBatteryInfo;
import com.calrovia.plugin.ble.data.tracker.ATBurnCodeData;
import com.calrovia.plugin.ble.data.tracker.ATControlCmd;
import com.calrovia.plugin.ble.data.tracker.ATControlData;
import com.calrovia.plugin.ble.data.tracker.ATDataProfile;
import com.calrovia.plugin.ble.data.tracker.ATDeviceData;
import com.calrovia.plugin.ble.data.tracker.ATDeviceInfo;
import com.calrovia.plugin.ble.data.tracker.ATDialInfoResp;
import com.calrovia.plugin.ble.data.tracker.ATDialSyncStatus;
import com.calrovia.plugin.ble.data.tracker.ATDialSyncStatusData;
import com.calrovia.plugin.ble.data.tracker.ATExerciseNotify;
import com.calrovia.plugin.ble.data.tracker.ATImageInfo;
import com.calrovia.plugin.ble.data.tracker.ATUserInfo;
import com.calrovia.plugin.ble.data.tracker.ATWorkStateData;
import com.calrovia.plugin.ble.data.tracker.file.ATFileSyncSetting;
import com.calrovia.plugin.ble.data.tracker.setting.ATBurnCodeSetting;
import com.calrovia.plugin.ble.data.tracker.setting.ATDataQueryCmd;
import com.calrovia.plugin.ble.data.tracker.setting.ATDeviceMode;
import com.calrovia.plugin.ble.data.tracker.setting.ATDialRemoveSetting;
import com.calrovia.plugin.ble.data.tracker.setting.ATDialStatusSetting;
import com.calrovia.plugin.ble.data.tracker.setting.ATReadSetting;
import com.calrovia.plugin.ble.data.tracker.setting.ATStatusControlSetting;
import com.calrovia.plugin.ble.device.ancs.AncsMessage;
import com.calrovia.plugin.ble.device.ancs.AncsPacketBuilder;
import com.calrovia.plugin.ble.device.ancs.AncsResponse;
import com.calrovia.plugin.ble.device.logic.DevicePushManager;
import com.calrovia.plugin.ble.device.logic.filesync.DeviceLogicHandler;
import com.calrovia.plugin.ble.device.logic.filesync.DeviceSessionInfo;
import com.calrovia.plugin.ble.device.logic.filesync.DeviceSessionManager;
import com.calrovia.plugin.ble.device.proto.A5.parser.A5ProtoDecoder;
import com.calrovia.plugin.ble.device.proto.A5.parser.AppCategoryCodec;
import com.calrovia.plugin.ble.device.proto.BaseDeviceProtocol;
import com.calrovia.plugin.ble.device.proto.BleOperationState;
import com.calrovia.plugin.ble.device.proto.BleUuids;
import com.calrovia.plugin.ble.device.proto.DataPackage;
import com.calrovia.plugin.ble.device.proto.DecodeListener;
import com.calrovia.plugin.ble.device.proto.ProtoDecoder;
import com.calrovia.plugin.ble.device.proto.ProtocolMessage;
import com.calrovia.plugin.ble.device.proto.UpgradeFileManager;
import com.calrovia.plugin.ble.device.proto.upgrade.OtaPlugin;
import com.calrovia.plugin.ble.link.LinkOperation;
import com.calrovia.plugin.ble.link.BleLinkManager;
import com.calrovia.plugin.ble.link.log.LogRecorder;
import com.calrovia.plugin.ble.link.log.LogType;
import com.calrovia.plugin.ble.link.gatt.CharacteristicAction;
import com.calrovia.plugin.ble.link.gatt.ConnectMode;
import com.calrovia.plugin.ble.link.gatt.ConnectStateConverter;
import com.calrovia.plugin.ble.link.gatt.DisconnectReason;
import com.calrovia.plugin.ble.link.gatt.GattConfig;
import com.calrovia.plugin.ble.link.gatt.GattConnection;
import com.calrovia.plugin.ble.link.gatt.GattOperation;
import com.calrovia.plugin.ble.link.gatt.GattServiceInfo;
import com.calrovia.plugin.ble.link.gatt.GattWriteResult;
import com.calrovia.plugin.ble.utils.AddressUtils;
import com.calrovia.plugin.ble.utils.ByteUtils;
import com.calrovia.plugin.ble.utils.DataParseUtils;

import java.io.File;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ConcurrentSkipListMap;

public class A5SyncWorker extends BaseDeviceProtocol {

    /**
     * Upper and lower reconnect limits handed to checkReconnectPermission in
     * getReconnectPermission; how the two are applied is decided by the base class.
     */
    private static final int MAX_RECONNECT_COUNT = 5;
    private static final int MIN_RECONNECT_COUNT = 3;

    /**
     * Usable payload bytes per write, the negotiated MTU minus 3. It starts at 20 and is changed
     * only in postMtuChanged. Text and image packet splitting and the choice of write call in
     * writeCommandToDevice all read it, so a stale value changes packet sizes for every ANCS
     * message.
     */
    private int mtuOfData = 20;

    /**
     * File handed to the OTA transfer. Together with a non-empty mFileMsgKey and the Upgrading
     * state it makes isUpdating true, which turns the next EnableDone callback into a resumed
     * upgradeDevice call.
     */
    private File mUpgadeFile;
    /**
     * Outstanding ANCS text and image messages by message key. Device indications rebuild the same
     * key from their count and command id to find the message again. Entries are removed once a
     * final response or failure is reported. The map is recreated in onConnected.
     */
    private Map<String, AncsMessage> ancsMessageMap;
    /**
     * Gate for the login reply: WRITE_AUTH_RESPONSE is run from the enable and LOGIN_RESET paths
     * only when this is true. This class only clears it, in onConnected; it is package-visible.
     */
    boolean isLoginSuccess;
    private boolean isSupportAncs;
    /**
     * Last status-control setting pushed. onDisconnect reports it as succeeded and clears it, and
     * a factory-mode code it carries replaces the login reply payload once.
     */
    private ATStatusControlSetting mControlSetting;
    /**
     * Message key of the current firmware or dial push; every file state and progress callback,
     * and the dial-removal result, are reported under this key.
     */
    private String mFileMsgKey;
    /**
     * The single read request in flight. While non-null, further reads are refused; the read
     * result in postHandleMessage or a read timeout answers it and sets it back to null.
     */
    private ATReadSetting mReadSetting;
    /**
     * Dial file of a 0xf9 push. When non-null, a successful OTA transfer sends a dial status
     * command instead of finishing the push, and upgradeDevice uses it once the device accepts the
     * dial.
     */
    private File mDialStyleFile;

    /**
     * Query command of the most recent push request, attached to device data parsed later in
     * callbackDataPackage.
     */
    private ATDataQueryCmd currentQueryCmd;
    /**
     * Upgrading while a firmware or dial push is active. It blocks other pushes and reads, sends
     * MTU changes to the OTA plugin and makes 0xb9 packets parse as dial status, so every end path
     * must set it back to Unknown.
     */
    private LSUpgradeState mDeviceUpgradeStatus;

    /**
     * Package-visible decoder, created anew for each connection with the address and
     * decodeListener; all A5 and second pedometer service notifications pass through it, and all
     * outgoing packets are encoded with it.
     */
    ProtoDecoder mDecoder;
    private OtaPlugin mOtaPlugin;
    private DecodeListener decodeListener = new A5DecodeListener(this);
    /**
     * Pending dial-removal request. While set, the next 0xf9 packet is taken as the removal
     * result, not as leave to start a dial transfer.
     */
    private ATDialRemoveSetting dialRemoveSetting = null;
    private ATExerciseNotify mSportsNotify;
    /**
     * Latest device packet seen by analyzeDataPacket; the login reply in WRITE_AUTH_RESPONSE
     * reuses its package id.
     */
    DataPackage currentDataPackage;


    /**
     * File sync handler for this connection, replaced with a new instance each time syncNextFile
     * serves a waiting request.
     */
    private A5FileSyncHandler filePlugin;
    /**
     * File sync requests that arrived while another sync was running, served first in, first out
     * by syncNextFile.
     */
    private List<ATFileSyncSetting> fileSyncReqs;

    public A5SyncWorker(String deviceId) {
        super(deviceId);
    }

    @Override
    protected boolean getReconnectPermission(int reconnectCount) {
        return super.checkReconnectPermission(reconnectCount, MAX_RECONNECT_COUNT, MIN_RECONNECT_COUNT);
    }

    /**
     * During an upgrade the OTA plugin decides which written data may be logged; outside an
     * upgrade, or with no plugin yet, all data may be.
     */
    @Override
    protected boolean checkFileDataPrintPermission(UUID charUUID, int writeType, byte[] data) {
        if (mDeviceUpgradeStatus == LSUpgradeState.Upgrading) {
            if (mOtaPlugin != null) {
                return mOtaPlugin.checkDataPrintPermission(charUUID, writeType, data);
            }
        }
        return true;
    }

    @Override
    protected String getCurrentStatus() {
        String key = null;

        return key;
    }

    @Override
    protected String getWriteCharacteristicStatus() {
        String key = null;

        return key;
    }

    @Override
    public void init(Context context, Handler handler, GattConfig config) {
        super.init(context, handler, config);

    }

    /**
     * Besides the base cancel, drops any pushes still pending in DevicePushManager for this
     * address.
     */
    @Override
    public void onCancel(int reason) {
        super.onCancel(reason);
        DevicePushManager.getInstance().cancelPending(mDeviceAddress);
    }


    /**
     * Resets all connection-scoped state before starting the sync flow, so nothing from an earlier
     * link on this worker carries over: upgrade, file push key, ANCS support and messages, read
     * request, dial and file sync state. The decoder and file sync handler are created anew for
     * this address.
     */
    @Override
    public void onConnected(GattConnection connection, GattServiceInfo serviceInfo, int status) {
        super.onConnected(connection, serviceInfo, status);
        mDeviceInfo = (LSDeviceInfo) connection.getParams();
        // An existing session handler for this address is told about the connection before the
        // worker handler is registered for it.
        DeviceLogicHandler logicHandler = DeviceSessionManager.getInstance().getDevice(mDeviceAddress);
        if (logicHandler != null) {
            logicHandler.onConnected(mDeviceAddress);
        }
        DeviceSessionManager.getInstance().registerDevice(mDeviceAddress, mWorkerHandler);
        this.mFileMsgKey = null;
        this.isLoginSuccess = false;
        this.mUpgadeFile = null;
        this.currentCmdVersion = null;
        this.isSetNotifyDone = false;
        this.isSupportAncs = false;
        this.mOtaPlugin = null;
        this.mReadSetting = null;
        isFirmwareUpdating = false;
        this.mDeviceUpgradeStatus = LSUpgradeState.Unknown;
        this.ancsMessageMap = new ConcurrentSkipListMap<String, AncsMessage>();
        this.mDecoder = new A5ProtoDecoder(mDeviceAddress, this.decodeListener);
        this.mDialStyleFile = null;
        this.filePlugin = new A5FileSyncHandler(this, mDeviceAddress);
        this.fileSyncReqs = new ArrayList<ATFileSyncSetting>();
        this.dialRemoveSetting = null;

        // The protocol is chosen from the discovered service UUID. An unknown service still
        // reports ConnectSuccess but skips the whole sync flow, so no notifications are enabled
        // and no login reply is written.
        LSProtocolType protoType = UpgradeFileManager.getInstance().getProtocolType(serviceInfo.getServiceUuid());
        if (protoType == LSProtocolType.Unknown) {
            String unsupper = "failed to parse protocol,undefined service = " + (serviceInfo.getServiceUuid() == null ? "null" : serviceInfo.getServiceUuid().toString());
            this.printLogMessage(this.getGeneralLogInfo(this.mDeviceAddress, unsupper, LogType.Warning_Message, null, true));
            this.updateDeviceConnectState(LSConnectState.ConnectSuccess);
            return;
        }
        // When checkDeviceMode accepts the working mode, the link is likewise reported connected
        // without running the sync queue.
        if (this.checkDeviceMode(mDeviceInfo.getWorkingMode())) {
            this.updateDeviceConnectState(LSConnectState.ConnectSuccess);
            return;
        }

        // The characteristic queue built for this protocol is the one the later disable, enable
        // and upgrade reset steps operate on.
        Queue characteristicQueue = AddressUtils.buildCharacteristicQueue(serviceInfo.getCharacteristics(), protoType);
        mDeviceGattService.setCharacteristicQueue(characteristicQueue);
        String protoMsg = "#Protocol=" + protoType + "; characteristics{" + AddressUtils.formatCharacteristics(characteristicQueue) + "}; " + mDeviceInfo.getWorkingMode();
        this.printLogMessage(this.getGeneralLogInfo(this.mDeviceAddress, protoMsg, LogType.Data_Parse, null, true));
        mDeviceInfo.setProtocolType(protoType.toString());
        // Builds the state queue and runs its first state; later states come from
        // getNextWorkingflow as GATT callbacks complete. In normal mode the first state is
        // READ_DEVICE_INFO, in PairToSync mode it is LOGIN_RESET.
        this.currentProtocolMessageQueue = this.createSyncMsgQueue();
        this.currentProtocolMessage = currentProtocolMessageQueue.remove();
        this.currentWorkingflow = currentProtocolMessage.getOperationState();
        this.handleProtocolWorkingflow(currentWorkingflow);
    }

    @Override
    public void onDisconnect(DisconnectReason reason) {
        super.onDisconnect(reason);
        dialRemoveSetting = null;
        DevicePushManager.getInstance().cancelPending(mDeviceAddress);
        // An upgrade cut off by the disconnect is reported as failed. The code is chosen by
        // precedence: AbnormalDisconnect by default, UserCancel when the disconnect was requested,
        // and BluetoothUnavailable overriding both when Bluetooth is off. A requested disconnect
        // with Bluetooth off reports BluetoothUnavailable.
        if (LSUpgradeState.Upgrading == mDeviceUpgradeStatus) {
            mDeviceUpgradeStatus = LSUpgradeState.Unknown;
            isFirmwareUpdating = false;
            int falureCode = LSErrorCode.AbnormalDisconnect.getCode();
            boolean isBluetoothOn = BleLinkManager.getInstance().isBluetoothEnabled();
            if (reason == DisconnectReason.Request) {
                falureCode = LSErrorCode.UserCancel.getCode();
            }
            if (!isBluetoothOn) {
                falureCode = LSErrorCode.BluetoothUnavailable.getCode();
            }
            String msg = "file update failed,errorCode=" + falureCode;
            this.printLogMessage(this.getGeneralLogInfo(this.mDeviceAddress, msg, LogType.Upgrade_Message, null, true));
            this.onFilePushStateChanged(this.mDeviceAddress, mFileMsgKey, LSUpgradeState.UpgradeFailure.getValue(), falureCode);
        }
        // A pending status-control setting is answered with success when the link drops, then
        // cleared so it is reported only once.
        if (mControlSetting != null) {
            String rep = "control setting resp=" + this.mControlSetting.getState();
            this.printLogMessage(this.getGeneralLogInfo(this.mDeviceAddress, rep, LogType.Callback_Msg, null, true));
            this.onSettingPushResults(this.mDeviceAddress, mControlSetting.getMsgKey(), true, LSErrorCode.Success);
            mControlSetting = null;
        }
    }

    @Override
    protected void postCharacteristicActionStateChange(CharacteristicAction actionType, UUID serviceUUID, UUID charUUID) {
        // DisableDone advances the sync flow; in the normal queue the next state is
        // ENABLE_CHARACTERISTIC.
        if (CharacteristicAction.DisableDone == actionType) {
            handleProtocolWorkingflow(getNextWorkingflow());
        } else if (CharacteristicAction.EnableDone == actionType) {
            // While isUpdating holds, the enable completion belongs to the upgrade reset that
            // upgradeDevice started by enabling A701. The upgrade then continues with isReset
            // false, which creates and starts the OTA plugin, and the sync flow is not touched.
            if (this.isUpdating()) {
                upgradeDevice(mUpgadeFile, mFileMsgKey, false);
                return;
            }
            handleCharacteristicEnableAction(actionType, serviceUUID, charUUID);
        } else if (CharacteristicAction.ReadDone == actionType) {
            // The GATT queue moves on after every read; for old products the sync flow also
            // advances, matching the 2A23 read started in READ_DEVICE_INFO.
            this.handleNextBluetoothGattEvent();
            if (this.isOldProduct()) {
                handleProtocolWorkingflow(getNextWorkingflow());
            }
        } else if (CharacteristicAction.EnableCharacteristic == actionType) {
            // Enabling any characteristic of the ANCS service marks ANCS as supported, which
            // writePushMessage requires before sending text and call messages.
            if (serviceUUID != null && serviceUUID.equals(BleUuids.SERVICE_UUID_ANCS)) {
                this.isSupportAncs = true;
            }
        }
    }


    /**
     * Notifications are routed by service. File-write characteristic data goes to the file plugin.
     * Other A5 service data goes to the decoder with version tag "AA01", and the WeChat pedometer
     * service to the decoder with no tag. ANCS text and image indications go to their response
     * handlers. DFU data goes to the running OTA plugin or, when there is none, to
     * OtaPlugin.dispatchDfuData.
     */
    @Override
    protected void postCharacteristicChange(UUID serviceUUID, UUID charUUID, byte[] serData) {
        if (serviceUUID.equals(BleUuids.PEDOMETER_SERVICE_UUID_A5)) {
            if (A5FileSyncHandler.isWriteFileCharacteristic(charUUID) && filePlugin != null) {
                filePlugin.writeFileChunk(serData);
                return;
            }
            mDecoder.decodePackage(charUUID, serData, "AA01");
        } else if (serviceUUID.equals(BleUuids.PEDOMETER_SERVICE_UUID_WECHAT)) {
            mDecoder.decodePackage(charUUID, serData, null);
        } else if (serviceUUID.equals(BleUuids.SERVICE_UUID_ANCS)) {
            if (BleUuids.CHARACTERISTIC_UUID_ANCS_TEXT_INDICATE.equals(charUUID)) {
                handleTextMessageResp(serData, charUUID);
            } else if (BleUuids.CHARACTERISTIC_UUID_ANCS_IMAGE_INDICATE.equals(charUUID)) {
                handleImageMessageResp(serData, charUUID);
            }
        } else if (serviceUUID.equals(BleUuids.APOLLO_DEVICE_DFU_SERVICE_UUID)) {
            if (mOtaPlugin != null) {
                mOtaPlugin.getGattHandler().onCharacteristicChanged(serviceUUID, charUUID, serData);
                return;
            }
            OtaPlugin.dispatchDfuData(charUUID, serData, new OtaDataListener(A5SyncWorker.this));
        }
    }

    /**
     * Device-info reads are parsed directly. ANCS reads are posted to the worker handler as arg1 5
     * with parsed image info or arg1 3 with raw bytes, which postHandleMessage turns into a
     * battery result. The A5 read characteristic carries a size for the MTU step. The GATT queue
     * always moves on afterwards.
     */
    @Override
    protected void postCharacteristicRead(UUID serviceUUID, UUID charUUID, byte[] serData) {
        if (BleUuids.DEVICEINFO_SERVICE_UUID.equals(serviceUUID)) {
            this.parseCharacteristicReadResults(serviceUUID, charUUID, serData);
        } else if (BleUuids.SERVICE_UUID_ANCS.equals(serviceUUID)) {
            if (charUUID.equals(BleUuids.CHARACTERISTIC_UUID_ANCS_IMAGE_READ)) {
                ATImageInfo imageInfo = new ATImageInfo(serData);
                Message msg = mWorkerHandler.obtainMessage();
                msg.arg1 = 5;
                msg.obj = imageInfo;
                mWorkerHandler.sendMessage(msg);
            } else {
                Message msg = mWorkerHandler.obtainMessage();
                msg.arg1 = 3;
                msg.obj = serData;
                mWorkerHandler.sendMessage(msg);
            }
        } else if (BleUuids.PEDOMETER_SERVICE_UUID_A5.equals(serviceUUID) && charUUID.equals(BleUuids.PEDOMETER_A5_READ_CHARACTERISTIC_UUID)) {
            // Two little-endian bytes, e.g. 0xB6 0x00 give 182, which resetMtuValue turns into an
            // MTU request of 185.
            int mtuValue = ByteUtils.bytesToShort(serData, ByteOrder.LITTLE_ENDIAN);
            resetMtuValue(mtuValue);
        }
        this.handleNextBluetoothGattEvent();
    }

    @Override
    protected void postCharacteristicWrite(UUID serviceUUID, UUID charUUID, byte[] serData, GattWriteResult result) {
        // A success callback is sent only for writes that both succeeded and completed; failed or
        // partial writes get no callback here.
        if (result != null && result.isSuccess() && result.isCompleted()) {
            // Dial push (0xf9) and file commands get their final result from a later device
            // notification, not from the write, so no success is reported here; the queue still
            // moves on below.
            if (result.getCmd() == 0xf9 || A5FileSyncHandler.isFileCommand(result.getCmd())) {
                String info = "#OnSettingResp.Waiting=" + String.format("%02x", result.getCmd());
                this.printLogMessage(this.getGeneralLogInfo(this.mDeviceAddress, info, LogType.Callback_Msg, null, true));
            } else {
                this.onSettingPushResults(this.mDeviceAddress, result.getCmdCode(), true, LSErrorCode.Success);
            }
        }
        if (serviceUUID.equals(BleUuids.PEDOMETER_SERVICE_UUID_A5)) {
            // In PairToSync mode the completed LOGIN_RESET write sets isSetNotifyDone, as
            // handleCharacteristicEnableAction does in normal mode, and advances the flow. The
            // login reply is written only if isLoginSuccess is already true; otherwise the flow
            // stays at WRITE_AUTH_RESPONSE without writing it.
            if (this.currentWorkingflow == BleOperationState.LOGIN_RESET) {
                isSetNotifyDone = true;
                this.currentWorkingflow = this.getNextWorkingflow();
                if (this.currentWorkingflow == BleOperationState.WRITE_AUTH_RESPONSE && isLoginSuccess) {
                    handleProtocolWorkingflow(this.currentWorkingflow);
                }
            } else if (this.currentWorkingflow == BleOperationState.WRITE_AUTH_RESPONSE) {
                // Once the login reply is written the flow advances; in both queues the next state
                // is WAITING_TO_RECEIVE_DATA, which only logs.
                BleOperationState nextFlow = this.getNextWorkingflow();
                handleProtocolWorkingflow(nextFlow);
            } else {
                this.handleNextBluetoothGattEvent();
            }

            // Completions on the file write characteristic are also passed to the file plugin,
            // after the flow or queue step above.
            if (A5FileSyncHandler.isWriteFileCharacteristic(charUUID) && filePlugin != null) {
                filePlugin.getCharListener().onCharacteristicWrite(serviceUUID, charUUID, serData, result);
            }
        } else if (serviceUUID.equals(BleUuids.SERVICE_UUID_ANCS)) {
            this.handleNextBluetoothGattEvent();
        } else if (serviceUUID.equals(BleUuids.APOLLO_DEVICE_DFU_SERVICE_UUID)) {
            // For DFU writes the GATT queue is advanced first and the OTA plugin is told of the
            // completion afterwards.
            this.handleNextBluetoothGattEvent();
            if (mOtaPlugin != null) {
                mOtaPlugin.getGattHandler().onCharacteristicWrite(serviceUUID, charUUID, serData, result);
            }
        }
    }

    @Override
    protected void postGattOperationTimeout(CharacteristicAction action, GattOperation operation) {
        // An MTU request that times out does not stop the queue; the next GATT event runs.
        if (action == CharacteristicAction.RequestMtu) {
            this.handleNextBluetoothGattEvent();
        } else if (action == CharacteristicAction.EnableCharacteristic) {
        } else if (action == CharacteristicAction.ReadCharacteristic) {
            // A read timeout answers any pending read with an empty ATBatteryInfo(null) and clears
            // mReadSetting so a new read can start. The GATT queue is advanced only while
            // Bluetooth is still on.
            this.printLogMessage(this.getSupperLogInfo(this.mDeviceAddress, "failed to read character,times out....", LogType.Read_Character, null, false));
            if (!BleLinkManager.getInstance().isBluetoothEnabled()) {
                this.printLogMessage(this.getSupperLogInfo(this.mDeviceAddress, "unhandle read character request,bluetooth status error..", LogType.Warning_Message, null, false));
                if (this.mReadSetting != null) {
                    ATBatteryInfo battery = new ATBatteryInfo(null);
                    this.onSettingPushResponse(this.mDeviceAddress, mReadSetting.getMsgKey(), battery);
                    mReadSetting = null;
                }
                return;
            }
            this.handleNextBluetoothGattEvent();
            if (this.mReadSetting != null) {
                ATBatteryInfo battery = new ATBatteryInfo(null);
                this.onSettingPushResponse(this.mDeviceAddress, mReadSetting.getMsgKey(), battery);
                mReadSetting = null;
            }
        } else if (action == CharacteristicAction.DisableCharacteristic) {
        }
    }

    /**
     * Runs on the worker handler. arg1 3 and 5 are the ANCS read results posted by
     * postCharacteristicRead, and arg1 1 carries a DataPackage for callbackDataPackage. Messages
     * with a null obj are ignored.
     */
    @Override
    protected void postHandleMessage(Message msg) {
        if (msg != null && msg.obj != null) {
            if (3 == msg.arg1) {
                byte[] serData = (byte[]) msg.obj;
                ATBatteryInfo battery = new ATBatteryInfo(serData);
                // When flag bit 0x02 is clear, the battery level is replaced by one derived from
                // the voltage for this device. For example flag 0x01 gives 0x01 & 0x02 = 0, so the
                // level is computed; flag 0x03 keeps the parsed level.
                if ((battery.getFlag() & 0x02) != 0x02) {
                    battery.setBattery(DataParseUtils.getPedometerBattery(mDeviceInfo, battery.getVoltage()));
                }
                String data = "#" + battery.toString();
                LogRecorder.getInstance().record(mDeviceAddress, LogType.Data_Parse, true, data, null);
                if (this.mReadSetting != null) {
                    this.onSettingPushResponse(this.mDeviceAddress, mReadSetting.getMsgKey(), battery);
                    mReadSetting = null;
                }

            } else if (5 == msg.arg1) {
                // Image info is delivered only when a read request is pending; with none it is
                // dropped.
                if (this.mReadSetting != null) {
                    ATImageInfo imageInfo = (ATImageInfo) msg.obj;
                    String data = "call back image info >> " + imageInfo.toString();
                    LogRecorder.getInstance().record(mDeviceAddress, LogType.Callback_Msg, true, data, null);
                    this.onSettingPushResponse(mDeviceAddress, mReadSetting.getMsgKey(), imageInfo);
                    mReadSetting = null;
                }

            } else if (1 == msg.arg1) {
                DataPackage pkg = (DataPackage) msg.obj;
                this.callbackDataPackage(pkg);
            }
        }

    }

    /**
     * Public MTU request; the return value is whatever requestMtu reports, and the new size
     * arrives later through postMtuChanged.
     */
    public boolean applyMtuValue(int mtuValue) {
        boolean isSuccess = this.requestMtu(mtuValue);
        return isSuccess;
    }

    @Override
    protected void postMtuChanged(BluetoothGatt gatt, int mtu, int status) {
        // During an upgrade the MTU change is handed to the OTA plugin and mtuOfData is left as it
        // was.
        if (LSUpgradeState.Upgrading == mDeviceUpgradeStatus) {
            if (mOtaPlugin != null) {
                mOtaPlugin.getGattHandler().onMtuChanged(gatt, mtu, status);
            }
            return;
        }
        // Payload size is the MTU minus the 3-byte ATT header: 185 gives 182, while an MTU of 3 or
        // less gives 0 or below and falls back to 20.
        mtuOfData = mtu - 3;
        mtuOfData = mtuOfData > 0 ? mtuOfData : 20;
        String msg = "A5SyncWorkerDel.onMtuChanged:" + mtu + "(" + mtuOfData + "); staus=" + status;
        this.printLogMessage(this.getGeneralLogInfo(this.mDeviceAddress, msg, LogType.Warning_Message, null, true));
        // The flow advances only when this change answers the RESET_MTU step; MTU changes at other
        // times just update the payload size.
        if (currentWorkingflow == BleOperationState.RESET_MTU) {
            this.handleProtocolWorkingflow(getNextWorkingflow());
        }
    }

    /**
     * Checks run in a fixed order. Not connected fails the request. Command 0xfffe cancels a file
     * push, even during an upgrade. Any other command during an upgrade is refused: 0xffff and
     * 0xf9 silently, others with FileUpdating. Then 0xffff starts a firmware upgrade and 0xf9 a
     * dial push. Everything else is a read, a file sync or a written setting.
     */
    @Override
    protected void postPushMessage(DeviceSessionInfo info) {
        if (LSConnectState.ConnectSuccess != this.getDeviceConnectState()) {
            this.onSettingPushResults(this.mDeviceAddress, info.getMsgKey(), false, LSErrorCode.DeviceNotConnected);
            return;
        }
        // Stored before any check, so data parsed later in callbackDataPackage carries the query
        // command of the most recent request, even a refused one.
        this.currentQueryCmd = info.getQueryCmd();
        if (info.getCmd() == 0xfffe) {
            this.cancelFileUpdating(info.getMsgKey(), info.getSyncSetting());
            return;
        }
        if (mDeviceUpgradeStatus == LSUpgradeState.Upgrading) {

            String msg = "no permission to push setting=" + info.getCmd() + ", file updating." + mFileMsgKey;
            this.printLogMessage(this.getGeneralLogInfo(this.mDeviceAddress, msg, LogType.Warning_Message, null, true));
            if (info.getCmd() != 0xffff && info.getCmd() != 0xf9) {
                this.onSettingPushResults(this.mDeviceAddress, info.getMsgKey(), false, LSErrorCode.FileUpdating);
            }
            return;
        }
        if (info.getCmd() == 0xffff || info.getCmd() == 0xf9) {
            this.mFileMsgKey = info.getMsgKey();
            // Firmware push: old products first re-enable A701 (isReset true), and mDialStyleFile
            // is cleared so the end of the transfer is reported as a firmware result rather than
            // followed by a dial status command.
            if (info.getCmd() == 0xffff) {
                boolean isReset = this.isOldProduct();
                mDialStyleFile = null;
                upgradeDevice(info.getDataFile(), info.getMsgKey(), isReset);
            } else if (info.getCmd() == 0xf9) {
                // Dial push: marks Upgrading at once and writes the request. The transfer itself
                // starts only when the device answers 0xf9 positively in callbackDataPackage.
                this.dialRemoveSetting = null;
                this.mDialStyleFile = info.getDataFile();
                this.mDeviceUpgradeStatus = LSUpgradeState.Upgrading;
                writePushMessage(info);
            } else {
                this.onFilePushStateChanged(this.mDeviceAddress, info.getMsgKey(), LSUpgradeState.UpgradeFailure.getValue(), LSErrorCode.DeviceUnsupported.getCode());
            }
        } else {
            if (info.getOperation() == LinkOperation.Read) {
                this.handleReadMessage(info);
                return;
            }
            if (info.getSyncSetting() != null && info.getSyncSetting() instanceof ATFileSyncSetting) {
                sendFileSyncSetting((ATFileSyncSetting) info.getSyncSetting());
                return;
            }
            // A status-control setting is kept so onDisconnect can report it and the login reply
            // can use its factory-mode code; it is still written like any other setting.
            if (info.getSyncSetting() != null && info.getSyncSetting() instanceof ATStatusControlSetting) {
                this.mControlSetting = (ATStatusControlSetting) info.getSyncSetting();
            }
            writePushMessage(info);
        }
    }

    /**
     * Takes the payload size reported by the device and requests an MTU 3 bytes larger, e.g. 182
     * becomes 185. A negative size, or a request that cannot be issued, moves straight to the next
     * state. Otherwise advancing is left to postMtuChanged.
     */
    private void resetMtuValue(int mtu) {
        String msg = "request mtu on syncing:" + mtu + "; status=" + currentWorkingflow;
        this.printLogMessage(this.getGeneralLogInfo(this.mDeviceAddress, msg, LogType.Warning_Message, null, true));
        if (mtu < 0) {
            this.handleProtocolWorkingflow(getNextWorkingflow());
            return;
        }
        boolean isSup = this.requestMtu(mtu + 3);
        if (!isSup) {
            this.handleProtocolWorkingflow(getNextWorkingflow());
        }
    }
    /**
     * Dispatches by command id: 3 is a text or image notification, 2 a call state, 105 an alarm
     * clock, 106 a call reminder. After that it dispatches by payload or setting type. Anything
     * left is encoded with package id "8000" and written to the A5 write characteristic.
     */
    private void writePushMessage(DeviceSessionInfo info) {
        int cmdType = info.getCmd();
        String msgKey = info.getMsgKey();
        // Text messages need ANCS support and a message object. Each refusal answers the push and
        // reports a ParameterError text result. For a message key already in the map, the first
        // stored object is kept.
        if (3 == cmdType) {
            if (!isSupportAncs) {
                this.printLogMessage(this.getGeneralLogInfo(this.mDeviceAddress, "no permission to send ancs message,characteristic no enable...", LogType.Warning_Message, null, true));
                this.onSettingPushResponse(this.mDeviceAddress, msgKey, info.getAncsManager());
                this.callbackTextMessageResp(null, false, LSErrorCode.ParameterError);
                return;
            }
            if (info.getAncsManager() == null) {
                this.printLogMessage(this.getGeneralLogInfo(this.mDeviceAddress, "failed to send ancs message,no data...", LogType.Warning_Message, null, true));
                this.onSettingPushResponse(this.mDeviceAddress, msgKey, info.getAncsManager());
                this.callbackTextMessageResp(null, false, LSErrorCode.ParameterError);
                return;
            }
            AncsMessage ancsMessage = info.getAncsManager();
            if (!ancsMessageMap.containsKey(ancsMessage.getMessageKey())) {
                ancsMessageMap.put(ancsMessage.getMessageKey(), ancsMessage);
            }
            // A message carrying an image sends only its image summary here; the image data itself
            // is written from handleImageMessageResp when the device asks for it.
            if (ancsMessage.getImageInfo() != null) {
                LSAppCategory category = LSAppCategory.getMessageID(ancsMessage.getType());
                String imageMsg = "push image message,msgId=" + ancsMessage.getMsgId() + "; msgType=" + category + "; title=" + ancsMessage.getTitle()
                        + "; width=" + ancsMessage.getImageInfo().getHorizontalPx() + "; height=" + ancsMessage.getImageInfo().getVerticalPx();
                this.printLogMessage(this.getSupperLogInfo(this.mDeviceAddress, imageMsg, LogType.Push_Message, null, true));
                sendImageSummary(ancsMessage, ancsMessage.getMessageKey());
                return;
            }
            LSAppCategory category = LSAppCategory.getMessageID(ancsMessage.getType());
            String textMsg = "push text message,msgId=" + ancsMessage.getMsgId() + "; msgType=" + category + "; title=" + ancsMessage.getTitle();
            this.printLogMessage(this.getSupperLogInfo(this.mDeviceAddress, textMsg, LogType.Push_Message, null, true));
            byte[] textData = ancsMessage.getTextData();
            // The text is split to fit mtuOfData and each piece is written as a text message. A
            // null split result fails the message and removes it from the map.
            List<byte[]> packetList = new AncsPacketBuilder(textData).splitForText(mtuOfData);
            if (packetList != null) {
                for (byte[] packet : packetList) {
                    writeCommandToDevice(packet, true, cmdType, null);
                }
                return;
            }
            this.onSettingPushResponse(this.mDeviceAddress, msgKey, ancsMessage);
            this.ancsMessageMap.remove(ancsMessage.getMessageKey());
            this.callbackTextMessageResp(ancsMessage, false, LSErrorCode.ParameterError);
            return;
        }
        // Call-state messages need ANCS support too, but a refusal here is only logged, with no
        // result reported.
        if (2 == cmdType) {
            if (!isSupportAncs) {
                this.printLogMessage(this.getGeneralLogInfo(this.mDeviceAddress, "no permission to send call message to device,characteristic no enable...", LogType.Warning_Message, null, true));
                return;
            }
            AncsMessage ancsMessage = info.getAncsManager();
            if (!ancsMessageMap.containsKey(ancsMessage.getMessageKey())) {
                ancsMessageMap.put(ancsMessage.getMessageKey(), ancsMessage);
            }
            sendPhoneStateMessageToDevice(ancsMessage.getTitle(), ancsMessage.getCallState());
            return;
        }
        if (105 == cmdType) {
            updatePedometerAlarmClock(info);
            return;
        }
        if (106 == cmdType) {
            updateCallReminderToDevice(info);
            return;
        }
        // A dial-removal payload clears the Upgrading state and records the request, so the next
        // 0xf9 packet is taken as its result.
        if (info.getPayload() != null && info.getPayload() instanceof ATDialRemoveSetting) {
            this.mDeviceUpgradeStatus = LSUpgradeState.Unknown;
            this.dialRemoveSetting = (ATDialRemoveSetting) info.getPayload();
            byte[] data = mDecoder.encodePackage("8000", info.getData(), currentCmdVersion);
            writeCommandToDevice(data, false, cmdType, msgKey);
            return;
        }
        if (info.getSyncSetting() != null && info.getSyncSetting() instanceof IDeviceCmdSetting) {
            IDeviceCmdSetting cmdSetting = (IDeviceCmdSetting) info.getSyncSetting();
            handleCustomSetting(cmdSetting, msgKey);
            return;
        }

        // A burn-code setting writes nothing. It stores the burn-code data and factory mode on the
        // device info, switches the connection mode to BurnCode, cancels the current connection
        // and reports success at once.
        if (info.getSyncSetting() != null && info.getSyncSetting() instanceof ATBurnCodeSetting) {
            this.updateConnectionMode(ConnectMode.BurnCode);
            ATBurnCodeSetting codeSetting = (ATBurnCodeSetting) info.getSyncSetting();
            ATBurnCodeData manufacturerInfo = new ATBurnCodeData(null);
            manufacturerInfo.setDeviceId(codeSetting.getDeviceId());
            manufacturerInfo.setDeviceType(codeSetting.getDeviceType());
            manufacturerInfo.setManufactureData(codeSetting.getManufactureData());
            mDeviceInfo.setBurnCodeData(manufacturerInfo);
            mDeviceInfo.setDeviceMode(ATDeviceMode.FactoryMode.getValue());
            this.cancelDeviceConnected(DisconnectReason.Cancel);
            this.onSettingPushResults(mDeviceAddress, msgKey, true, LSErrorCode.Success);
            return;
        }
        byte[] data = mDecoder.encodePackage("8000", info.getData(), currentCmdVersion);
        writeCommandToDevice(data, false, cmdType, msgKey);
    }

    /**
     * Writes the image summary, split for mtuOfData, to the ANCS image characteristic. With no
     * summary or no packets, the message is dropped from the map without any result callback.
     */
    private synchronized void sendImageSummary(AncsMessage message, String itemKey) {
        byte[] summary = message.getImageSummary();
        if (summary == null) {
            this.printLogMessage(this.getSupperLogInfo(this.mDeviceAddress, "failed to get image summary info,no data..", LogType.Warning_Message, null, true));
            this.ancsMessageMap.remove(itemKey);
            return;
        }
        List<byte[]> packetList = new AncsPacketBuilder(summary).splitForImage(mtuOfData);
        if (packetList != null) {
            for (byte[] packet : packetList) {
                writeImageData(packet);
            }
        } else {
            this.ancsMessageMap.remove(itemKey);
        }
    }

    /**
     * Starts a firmware or dial transfer from a file that UpgradeFileManager accepts for this
     * address; a rejected file fails the push with FileFormatError and resets the state. With
     * isReset, A701 is enabled first and the EnableDone callback re-enters here with isReset
     * false. Without it, an OtaPlugin is created and started only if none exists, so a repeated
     * call starts no second transfer.
     */
    public void upgradeDevice(File dataFile, String msgKey, boolean isReset) {
        boolean isParsed = UpgradeFileManager.getInstance().isValidFile(mDeviceAddress, dataFile, null);
        {
            if (!isParsed) {
                mDeviceUpgradeStatus = LSUpgradeState.Unknown;
                this.onFilePushStateChanged(mDeviceAddress, msgKey, LSUpgradeState.UpgradeFailure.getValue(), LSErrorCode.FileFormatError.getCode());
                return;
            }
            String msg = "#Firmware.Updating=" + msgKey + ", otaPlugin=" + mOtaPlugin + "; state=" + mDeviceUpgradeStatus + "; reset=" + isReset;
            this.printLogMessage(this.getSupperLogInfo(this.mDeviceAddress, msg, LogType.Upgrade_Message, null, true));
            this.mUpgadeFile = dataFile;
            mDeviceUpgradeStatus = LSUpgradeState.Upgrading;
            if (isReset) {
                List<String> operationList = new ArrayList<String>();
                operationList.add("A701");
                this.enableCharacteristic(operationList, mDeviceGattService.getCharacteristicQueue());
            } else {
                if (mOtaPlugin == null) {
                    isFirmwareUpdating = true;
                    mOtaPlugin = new OtaPlugin(A5SyncWorker.this, mDeviceAddress, mUpgadeFile);
                    mOtaPlugin.start();
                }
            }
        }

    }

    /**
     * All three must hold: a push key, a file and the Upgrading state. The Upgrading state alone,
     * as set by a dial push before the device answers, is not enough.
     */
    private boolean isUpdating() {
        return !TextUtils.isEmpty(mFileMsgKey) && mUpgadeFile != null && mDeviceUpgradeStatus == LSUpgradeState.Upgrading;
    }

    /**
     * File-sync cancels go to the file plugin and get no result here. Other cancels fail the
     * current push under mFileMsgKey with UserCancel, stop the OTA plugin, and reset the upgrade
     * state and key. They then answer the cancel request itself with success.
     */
    private void cancelFileUpdating(String itemId, IDeviceSetting setting) {
        String msg = "#FileSync.Cancel=" + mFileMsgKey + "; pushKey=" + itemId + "; filePlugin=" + filePlugin;
        this.printLogMessage(this.getGeneralLogInfo(this.mDeviceAddress, msg, LogType.Warning_Message, null, true));
        if (setting != null && setting instanceof ATFileSyncSetting) {
            if (filePlugin != null) {
                filePlugin.cancelSync();
            }
            return;
        }
        this.onFilePushStateChanged(this.mDeviceAddress, mFileMsgKey, LSUpgradeState.UpgradeFailure.getValue(), LSErrorCode.UserCancel.getCode());
        if (mOtaPlugin != null) {
            mOtaPlugin.cancel();
        }
        this.mDeviceUpgradeStatus = LSUpgradeState.Unknown;
        mOtaPlugin = null;
        mFileMsgKey = null;
        this.onSettingPushResults(this.mDeviceAddress, itemId, true, LSErrorCode.Success);
    }

    /**
     * Only one file sync runs at a time. While the plugin is syncing, the request waits in
     * fileSyncReqs until syncNextFile serves it.
     */
    private void sendFileSyncSetting(ATFileSyncSetting setting) {
        if (filePlugin == null || filePlugin.isSyncing()) {
            fileSyncReqs.add(setting);
            String msg = "#FileSyncing=" + filePlugin.getFileAbsolutePath() + ", Wait=" + setting.getMsgKey() + ", Count=" + fileSyncReqs.size();
            this.printLogMessage(this.getGeneralLogInfo(this.mDeviceAddress, msg, LogType.File_Message, null, true));
            return;
        }
        filePlugin.onSyncRequest(setting);
    }

    /**
     * Called when a file sync ends; takes the oldest waiting request. When disconnected, it fails
     * that request with DeviceNotConnected and calls itself for the next, so the whole list is
     * failed in turn; the recursion stops once the list is empty. Each served request gets a fresh
     * A5FileSyncHandler.
     */
    @Override
    protected void syncNextFile(String currentFile) {
        ATFileSyncSetting setting = null;
        if (fileSyncReqs != null && fileSyncReqs.size() > 0) {
            setting = fileSyncReqs.remove(0);
        }
        if (setting == null || setting.getMsgKey() == null) {
            this.printLogMessage(this.getGeneralLogInfo(this.mDeviceAddress, "#FileSync.Next=#", LogType.File_Message, null, true));
            return;
        }
        String msg = "#FileSync.Next=" + setting.getMsgKey() + ", Count=" + fileSyncReqs.size() + ", State=" + getDeviceConnectState();
        this.printLogMessage(this.getGeneralLogInfo(this.mDeviceAddress, msg, LogType.File_Message, null, true));
        if (LSConnectState.ConnectSuccess != this.getDeviceConnectState()) {
            this.onSettingPushResults(this.mDeviceAddress, setting.getMsgKey(), false, LSErrorCode.DeviceNotConnected);
            filePlugin = new A5FileSyncHandler(A5SyncWorker.this, mDeviceAddress);
            syncNextFile(null);
            return;
        }
        filePlugin = new A5FileSyncHandler(A5SyncWorker.this, mDeviceAddress);
        this.sendFileSyncSetting(setting);
    }
    /**
     * Each refusal still answers the request with an empty ATBatteryInfo(null), except a second
     * read while one is pending, which is only logged. Reads are refused during a firmware
     * transfer, for settings that are not ATReadSetting, and when not connected unless the flow
     * has already reached WAITING_TO_RECEIVE_DATA.
     */
    private void handleReadMessage(DeviceSessionInfo info) {
        if (LSUpgradeState.Upgrading == mDeviceUpgradeStatus && mUpgadeFile != null) {
            String msg = "no permission to read device's voltage,status error >> " + mDeviceUpgradeStatus;
            this.printLogMessage(this.getGeneralLogInfo(this.mDeviceAddress, msg, LogType.Read_Character, null, false));
            ATBatteryInfo battery = new ATBatteryInfo(null);
            this.onSettingPushResponse(this.mDeviceAddress, info.getMsgKey(), battery);
            return;
        }
        IDeviceSetting setting = info.getSyncSetting();
        if (setting == null || !(setting instanceof ATReadSetting)) {
            ATBatteryInfo battery = new ATBatteryInfo(null);
            this.onSettingPushResponse(this.mDeviceAddress, info.getMsgKey(), battery);
            return;
        }
        if (this.getDeviceConnectState() != LSConnectState.ConnectSuccess && currentWorkingflow != BleOperationState.WAITING_TO_RECEIVE_DATA) {
            String msg = "failed to read device voltage,status error >> " + this.getDeviceConnectState() + " ;flow >> " + currentWorkingflow;
            this.printLogMessage(this.getGeneralLogInfo(this.mDeviceAddress, msg, LogType.Read_Character, null, false));
            ATBatteryInfo battery = new ATBatteryInfo(null);
            this.onSettingPushResponse(this.mDeviceAddress, info.getMsgKey(), battery);
            return;
        }
        if (mReadSetting != null) {
            this.printLogMessage(this.getGeneralLogInfo(this.mDeviceAddress, "no permission to read device's battery again,waiting.", LogType.Read_Character, null, false));
            return;
        }
        // The setting names the characteristic to read. Its result arrives through
        // postCharacteristicRead and postHandleMessage, which answer and clear mReadSetting; if
        // the read cannot be issued it is answered and cleared here.
        this.mReadSetting = (ATReadSetting) setting;
        List<String> operationList = new ArrayList<String>();
        operationList.add(mReadSetting.getReadName());
        boolean isSup = super.readCharacteristic(operationList);
        if (!isSup) {
            String msg = "failed to read device voltage,unsupported...." + mDeviceGattService.getServiceUuids();
            this.printLogMessage(this.getGeneralLogInfo(this.mDeviceAddress, msg, LogType.Read_Character, null, false));
            ATBatteryInfo battery = new ATBatteryInfo(null);
            this.onSettingPushResponse(this.mDeviceAddress, info.getMsgKey(), battery);
            this.mReadSetting = null;
        }
    }

    /**
     * Answers each decoded device packet. The command hex string is parsed as the service type,
     * e.g. "50" gives 0x50, after parsePackageCommand has ruled out the 0xff failure value. Every
     * reply reuses the device's package id. The packet version is kept in currentCmdVersion and
     * used for all later outgoing packets.
     */
    final void analyzeDataPacket(DataPackage pkg) {
        String sessionId = pkg.getCommand();
        String packageId = pkg.getPackageId();
        int cmd = A5ProtoDecoder.parsePackageCommand(sessionId);
        if (cmd == 0xff) {
            String msg = "failed to parse data package command,has exception..." + pkg.toString();
            this.printLogMessage(this.getGeneralLogInfo(this.mDeviceAddress, msg, LogType.Warning_Message, null, true));
            return;
        }
        int serType = Integer.parseInt(sessionId, 16);
        this.currentDataPackage = pkg;
        this.currentCmdVersion = pkg.getVersion();
        // 0x50 is answered with the stored user info, or a default one when none is set, and
        // completes the connection state if it is not yet ConnectSuccess.
        if (0x50 == serType) {
            ATUserInfo userInfo = mDeviceInfo.getUserInfo();
            if (userInfo == null) {
                userInfo = AppCategoryCodec.createDefaultUserInfo();
            } else {
                String userMsg = "syncing,update user info=" + userInfo.toString();
                this.printLogMessage(this.getGeneralLogInfo(this.mDeviceAddress, userMsg, LogType.Warning_Message, null, true));
            }
            byte[] serData = AppCategoryCodec.encodeUserInfo(userInfo);
            byte[] sentData = mDecoder.encodePackage(packageId, serData, currentCmdVersion);
            this.writeCommandToDevice(sentData, false, 0x01, null);
            if (this.getDeviceConnectState() != LSConnectState.ConnectSuccess) {
                this.updateDeviceConnectState(LSConnectState.ConnectSuccess);
            }
        } else if (0xe1 == serType) {
            this.analyzeSportsModePacket(pkg);
        } else if (0x1a == serType) {
            // 0x1a gets a work-state response when it parses as ATWorkStateData, and a plain ack
            // otherwise.
            ATDeviceData deviceData = ATDataProfile.parseData(pkg.getPayload(), mDeviceAddress);
            if (deviceData == null || !(deviceData instanceof ATWorkStateData)) {
                byte[] serData = AppCategoryCodec.buildAck("01", sessionId);
                byte[] sentData = mDecoder.encodePackage(packageId, serData, currentCmdVersion);
                this.writeCommandToDevice(sentData, false, 0x01, null);
                return;
            }
            ATWorkStateData workState = (ATWorkStateData) deviceData;
            byte[] respData = workState.formatRespPacket(true);
            byte[] sentData = mDecoder.encodePackage(packageId, respData, currentCmdVersion);
            this.writeCommandToDevice(sentData, false, 0x01, null);
        } else if (A5FileSyncHandler.isFileCommand(serType)) {
            // File commands are handed to the file plugin with the parsed data; no ack is written
            // here.
            ATDeviceData deviceData = ATDataProfile.parseData(pkg.getPayload(), mDeviceAddress);
            filePlugin.onFileData(deviceData, pkg);
        } else {
            // Every other type gets a plain ack built from "01" and the session id.
            byte[] serData = AppCategoryCodec.buildAck("01", sessionId);
            byte[] sentData = mDecoder.encodePackage(packageId, serData, currentCmdVersion);
            this.writeCommandToDevice(sentData, false, 0x01, null);
        }
    }

    /**
     * For version "AA01" the first 4 hex characters of the data are dropped before parsing, e.g.
     * "ABCD1234" becomes "1234". Flag 0x01 gets no reply yet; any other parsed flag is answered
     * with the encoded exercise status.
     */
    private void analyzeSportsModePacket(DataPackage pkg) {
        String req = pkg.getData();
        if ("AA01".equalsIgnoreCase(pkg.getVersion())) {
            String realReq = new String(pkg.getData().substring(4));
            req = realReq;
        }
        mSportsNotify = (ATExerciseNotify) ATDataProfile.parseData(ByteUtils.hexStringToBytesUpper(req), mDeviceAddress);
        if (mSportsNotify == null) {
            this.printLogMessage(this.getGeneralLogInfo(this.mDeviceAddress, "failed to parse sports mode,has exception...", LogType.Warning_Message, null, false));
            return;
        }
        String packageId = pkg.getPackageId();
        if (mSportsNotify.getFlag() == 0x01) {
            this.printLogMessage(this.getGeneralLogInfo(this.mDeviceAddress, "waiting for gps state and positioning confirm......", LogType.Warning_Message, null, false));
            return;
        }
        this.printLogMessage(this.getGeneralLogInfo(this.mDeviceAddress, "response sport status notify...", LogType.Warning_Message, null, false));
        byte[] data = AppCategoryCodec.encodeExerciseStatus(mSportsNotify, null);
        byte[] sentData = mDecoder.encodePackage(packageId, data, currentCmdVersion);
        this.writeCommandToDevice(sentData, false, 0x01, null);

    }

    /**
     * PairToSync yields LOGIN_RESET, WRITE_AUTH_RESPONSE, WAITING_TO_RECEIVE_DATA. Other modes
     * yield READ_DEVICE_INFO, RESET_MTU, DISABLE_CHARACTERISTIC, ENABLE_CHARACTERISTIC,
     * WRITE_AUTH_RESPONSE, WAITING_TO_RECEIVE_DATA. The login reply must stay after the step that
     * sets isSetNotifyDone, since the write callbacks only run it from there.
     */
    private Queue<ProtocolMessage> createSyncMsgQueue() {
        Queue<ProtocolMessage> msgQueue = new LinkedList<ProtocolMessage>();
        ProtocolMessage readDeviceInfoMsg = new ProtocolMessage(BleOperationState.READ_DEVICE_INFO);
        ProtocolMessage resetMtuMsg = new ProtocolMessage(BleOperationState.RESET_MTU);
        ProtocolMessage disableCharacteristic = new ProtocolMessage(BleOperationState.DISABLE_CHARACTERISTIC);
        ProtocolMessage enableCharacteristic = new ProtocolMessage(BleOperationState.ENABLE_CHARACTERISTIC);
        ProtocolMessage writeAuthResp = new ProtocolMessage(BleOperationState.WRITE_AUTH_RESPONSE);
        ProtocolMessage waittingMsg = new ProtocolMessage(BleOperationState.WAITING_TO_RECEIVE_DATA);
        ProtocolMessage loginResetMsg = new ProtocolMessage(BleOperationState.LOGIN_RESET);

        ConnectMode connectMode = this.gattClient.getConnectMode();
        if (connectMode == ConnectMode.PairToSync) {
            msgQueue.add(loginResetMsg);
        } else {
            msgQueue.add(readDeviceInfoMsg);
            msgQueue.add(resetMtuMsg);
            msgQueue.add(disableCharacteristic);
            msgQueue.add(enableCharacteristic);
        }
        msgQueue.add(writeAuthResp);
        msgQueue.add(waittingMsg);
        return msgQueue;
    }

    /**
     * Ringing sends the phone number as formatted call packets; any other state sends one fixed
     * packet. Packets go to the ANCS text characteristic, and the queue is started only once
     * isSetNotifyDone is true; before that they are only queued.
     */
    private void sendPhoneStateMessageToDevice(String phoneNumber, int state) {
        UUID serviceUUID = BleUuids.SERVICE_UUID_ANCS;
        UUID charUUID = BleUuids.CHARACTERISTIC_UUID_ANCS_TEXT_WRITE;
        if (state == LSPhoneCallState.Ringing.getValue()) {
            List<byte[]> packetList = A5ProtoDecoder.formatIncomingCallMessage(phoneNumber);
            if (packetList != null && packetList.size() > 0) {
                for (byte[] item : packetList) {
                    this.addRsponsePacket(item, serviceUUID, charUUID, 1, 0x02, null);
                }
                if (this.isSetNotifyDone) {
                    this.handleNextBluetoothGattEvent();
                }
            }
        } else {
            byte[] bytes = new byte[]{0x01, 0x04, 0x01, (byte) 0x02, 0x00, 0x03};
            this.addRsponsePacket(bytes, serviceUUID, charUUID, 1, 0x02, null);
            if (this.isSetNotifyDone) {
                this.handleNextBluetoothGattEvent();
            }
        }
    }

    /**
     * Normal-mode counterpart of the LOGIN_RESET branch in postCharacteristicWrite. It marks
     * notification setup done and, if login already succeeded while at ENABLE_CHARACTERISTIC,
     * advances and writes the login reply. Without login success the flow stays at
     * ENABLE_CHARACTERISTIC, and later enable completions do nothing more.
     */
    private void handleCharacteristicEnableAction(CharacteristicAction actionType, UUID serviceUUID, UUID charUUID) {
        this.isSetNotifyDone = true;
        {
            if (isLoginSuccess && this.currentWorkingflow == BleOperationState.ENABLE_CHARACTERISTIC) {
                this.currentWorkingflow = this.getNextWorkingflow();
                if (this.currentWorkingflow == BleOperationState.WRITE_AUTH_RESPONSE) {
                    this.handleProtocolWorkingflow(this.currentWorkingflow);
                }
            }
        }
    }

    /**
     * Runs one sync state. States that start a GATT action (device-info read, disable, enable,
     * login writes) rely on the matching callback to advance. States with nothing to do call
     * themselves again with the next state, so a null next state ends the chain with a log.
     */
    final void handleProtocolWorkingflow(BleOperationState msg) {
        if (msg == null) {
            this.printLogMessage(this.getGeneralLogInfo(this.mDeviceAddress, "failed to handle msg action,is null.", LogType.Warning_Message, null, true));
            return;
        }
        if (msg == BleOperationState.READ_DEVICE_INFO) {
            // Only old products read 2A23. Other products, or a read that cannot be issued, go
            // straight on.
            if (this.isOldProduct()) {
                List<String> readList = new ArrayList<String>();
                readList.add("2A23");
                boolean isSup = this.readCharacteristic(readList);
                if (!isSup) {
                    handleProtocolWorkingflow(getNextWorkingflow());
                }
            } else {
                handleProtocolWorkingflow(getNextWorkingflow());
            }
        } else if (msg == BleOperationState.RESET_MTU) {
                // No MTU request is issued in this step; it advances at once, and the MTU is
                // adjusted later when the A5 read characteristic reports a size.
                handleProtocolWorkingflow(getNextWorkingflow());
        } else if (msg == BleOperationState.DISABLE_CHARACTERISTIC) {
            List<String> disabledList = new ArrayList<String>();
            disabledList.add("A501");
            disabledList.add("FEC8");
            this.disableCharacteristic(disabledList, mDeviceGattService.getCharacteristicQueue());
        } else if (msg == BleOperationState.ENABLE_CHARACTERISTIC) {
            this.enableCharacteristic(null, mDeviceGattService.getCharacteristicQueue());
        } else if (msg == BleOperationState.WRITE_AUTH_RESPONSE) {
            // Needs currentDataPackage from an earlier device packet for its package id. A
            // recognised factory-mode code in mControlSetting replaces the login payload once and
            // is then cleared.
            byte[] serData = AppCategoryCodec.encodeLoginResponse("01", currentCmdVersion);
            if (this.checkFactoryMode()) {
                serData = ByteUtils.stringToBytes(mControlSetting.getFactoryMode());
                mControlSetting.setFactoryMode(null);
            }
            String packageId = this.currentDataPackage.getPackageId();
            byte[] sentData = mDecoder.encodePackage(packageId, serData, currentCmdVersion);
            this.writeCommandToDevice(sentData, false, 0x01, null);
        } else if (msg == BleOperationState.LOGIN_RESET) {
            // PairToSync sends a status-control command with value 0 under package id "8000"; its
            // write completion in postCharacteristicWrite continues the flow.
            ATStatusControlSetting controlSetting = new ATStatusControlSetting(0);
            byte[] sentData = mDecoder.encodePackage("8000", controlSetting.encodeCmdBytes(), currentCmdVersion);
            this.writeCommandToDevice(sentData, false, controlSetting.getCmd(), null);
        } else if (msg == BleOperationState.WAITING_TO_RECEIVE_DATA) {
            this.printLogMessage(this.getGeneralLogInfo(this.mDeviceAddress, "waiting for measurement data update...", LogType.Warning_Message, null, true));
        } else {
            String errorMsg = "failed to handle msg action,undefined=" + msg;
            this.printLogMessage(this.getGeneralLogInfo(this.mDeviceAddress, errorMsg, LogType.Warning_Message, null, true));
        }
    }

    private void handleTextMessageResp(byte[] serData, UUID charUUID) {
        AncsResponse ancsResp = new AncsResponse(serData, false);
        // The message is found by count and command id with bit 0x80 removed, e.g. 161 (0xA1) &
        // 0x7f = 33, so requests and replies for one message share a key.
        String itemKey = AncsMessage.buildKey(false, ancsResp.getCount(), ancsResp.getCommandId() & (int) 0x7f);
        AncsMessage currentMsg = ancsMessageMap.get(itemKey);
        // 160 is a call-control request from the device: action 1 answers, 2 mutes, anything else
        // hangs up. The payload is written back with header 0xc0.
        if (ancsResp.getCommandId() == 160) {
            ATControlData controlData = new ATControlData(null);
            controlData.setControlCmd(ancsResp.getAction() == 0x01 ? ATControlCmd.Answer : (ancsResp.getAction() == 0x02 ? ATControlCmd.Mute : ATControlCmd.Hangup));
            this.callbackDeviceData(controlData);
            AncsPacketBuilder packetBuilder = new AncsPacketBuilder(ancsResp.getPayload(), true);
            packetBuilder.setHeader(0xc0);
            this.writeCommandToDevice(packetBuilder.buildPacket(), true, 0x01, null);
        } else if (ancsResp.getCommandId() == 1) {
            // Command 1 completes the message stored under key "0001" and reports success.
            AncsMessage ancsMessage = this.ancsMessageMap.get("0001");
            this.ancsMessageMap.remove("0001");
            this.onSettingPushResponse(this.mDeviceAddress, null, ancsMessage);
            this.callbackTextMessageResp(ancsMessage, true, LSErrorCode.Success);
        } else if (ancsResp.getCommandId() == 4) {
            // Command 4 with a positive count forwards the response as is; with count 0 the
            // message is failed as DeviceUnsupported and removed.
            if (ancsResp.getCount() > 0) {
                this.onSettingPushResponse(this.mDeviceAddress, null, ancsResp);
            } else {
                this.onSettingPushResponse(this.mDeviceAddress, null, currentMsg);
                this.ancsMessageMap.remove(itemKey);
                this.callbackTextMessageResp(currentMsg, false, LSErrorCode.DeviceUnsupported);
            }
        } else if (ancsResp.getCommandId() == 161) {
            // 161 asks for message content. The reply packets built from the request are split to
            // mtuOfData and written, then the message is removed and reported as success. An
            // unknown message is only logged.
            if (currentMsg == null) {
                String msg = "failed to get txt message,msgId=" + ancsResp.toString();
                this.printLogMessage(this.getGeneralLogInfo(this.mDeviceAddress, msg, LogType.Warning_Message, null, true));
                return;
            }
            if (ancsResp.getCount() > 0) {
                this.onSettingPushResponse(this.mDeviceAddress, null, currentMsg);
            }
            List<byte[]> packetList = currentMsg.buildResponseList(ancsResp);
            if (packetList != null && packetList.size() > 0) {
                for (byte[] item : packetList) {
                    AncsPacketBuilder packetBuilder = new AncsPacketBuilder(item);
                    List<byte[]> dataList = packetBuilder.splitForText(mtuOfData);
                    if (dataList != null) {
                        for (byte[] packet : dataList) {
                            this.writeCommandToDevice(packet, true, 0x01, null);
                        }
                    }
                }
            }
            this.ancsMessageMap.remove(itemKey);
            this.callbackTextMessageResp(currentMsg, true, LSErrorCode.Success);
        }
    }

    /**
     * Unsuccessful responses are ignored. On success: no matching message reports a plain success,
     * and status 0x02 reports DeviceUnsupported. No image data for the request reports success and
     * drops the message. Otherwise the requested image data is written in mtuOfData-sized packets.
     */
    private void handleImageMessageResp(byte[] serData, UUID charUUID) {
        AncsResponse ancsResp = new AncsResponse(serData, true);
        String itemKey = AncsMessage.buildKey(true, ancsResp.getCount(), ancsResp.getCommandId() & (int) 0x7f);
        AncsMessage currentMsg = this.ancsMessageMap.get(itemKey);
        if (ancsResp.isSuccess()) {
            if (currentMsg == null) {
                this.callbackImageMessageResp(null, true, LSErrorCode.Success);
                return;
            }
            this.onSettingPushResponse(this.mDeviceAddress, null, currentMsg);
            if (ancsResp.getStatus() == 0x02) {
                String msg = "failed to download image info,unsupported=" + ancsResp.getUnsupported();
                this.printLogMessage(this.getGeneralLogInfo(this.mDeviceAddress, msg, LogType.Warning_Message, null, true));
                this.ancsMessageMap.remove(itemKey);
                this.callbackImageMessageResp(currentMsg, true, LSErrorCode.DeviceUnsupported);
                return;
            }

            byte[] data = currentMsg.getImageData(ancsResp);
            if (data == null) {
                String unsp = "failed to download image info,no data" + ancsResp.getUnsupported();
                this.printLogMessage(this.getGeneralLogInfo(this.mDeviceAddress, unsp, LogType.Warning_Message, null, true));
                this.ancsMessageMap.remove(itemKey);
                this.callbackImageMessageResp(currentMsg, true, LSErrorCode.Success);
                return;
            }
            AncsPacketBuilder packetBuilder = new AncsPacketBuilder(data);
            List<byte[]> packetList = packetBuilder.splitForImage(mtuOfData);
            if (packetList != null) {
                for (byte[] packet : packetList) {
                    writeImageData(packet);
                }
            }
            this.ancsMessageMap.remove(itemKey);

        }
    }

    /**
     * Each image packet is queued on the ANCS image write characteristic and the queue is started.
     * It shares this worker's lock with writeCommandToDevice and sendImageSummary.
     */
    private synchronized void writeImageData(byte[] data) {
        this.addResponseBytes(data, BleUuids.SERVICE_UUID_ANCS, BleUuids.CHARACTERISTIC_UUID_ANCS_IMAGE_WRITE, 1, 0x01, null);
        this.handleNextBluetoothGattEvent();
    }

    /**
     * Text messages go to the ANCS text characteristic: addResponseBytes once the payload size is
     * above 20, addRsponsePacket at the default 20. All other commands go to the A5 write
     * characteristic with write type 2. The queue is started after each call.
     */
    public synchronized void writeCommandToDevice(byte[] serData, boolean isTextMsg, int cmdId, String msgId) {
        if (isTextMsg) {
            UUID serviceUuid = BleUuids.SERVICE_UUID_ANCS;
            UUID charUUID = BleUuids.CHARACTERISTIC_UUID_ANCS_TEXT_WRITE;
            if (this.mtuOfData > 20) {
                this.addResponseBytes(serData, serviceUuid, charUUID, 1, cmdId, msgId);
            } else {
                this.addRsponsePacket(serData, serviceUuid, charUUID, 1, cmdId, msgId);
            }
        } else {
            this.addRsponsePacket(serData, BleUuids.PEDOMETER_SERVICE_UUID_A5, BleUuids.PEDOMETER_A5_WRITE_CHARACTERISTIC_UUID, 2, cmdId, msgId);
        }
        this.handleNextBluetoothGattEvent();

    }

    /**
     * Queues one file chunk on the file write characteristic with command id 0 and starts the
     * queue.
     */
    public void writeFileData(byte[] serData) {
        this.addResponseBytes(serData, BleUuids.PEDOMETER_SERVICE_UUID_A5, BleUuids.PEDOMETER_A5_WRITE_FILE_CHARACTERISTIC_UUID, 1, 0x00, null);
        this.handleNextBluetoothGattEvent();
    }

    public void writeOtaFileData(byte[] serData, UUID charUUID, int writeType) {
        // Any write type other than 1 becomes 2, e.g. 0 becomes 2 and 1 stays 1.
        writeType = (1 != writeType ? 0x02 : 0x01);
        this.addResponseBytes(serData, BleUuids.APOLLO_DEVICE_DFU_SERVICE_UUID, charUUID, writeType, 0x00, null);
        this.handleNextBluetoothGattEvent();
    }

    public void writeOtaDataPacket(byte[] serData, UUID charUUID, int writeType) {
        // Same write-type mapping as writeOtaFileData, but queued with addRsponsePacket instead of
        // addResponseBytes.
        writeType = (1 != writeType ? 0x02 : 0x01);
        this.addRsponsePacket(serData, BleUuids.APOLLO_DEVICE_DFU_SERVICE_UUID, charUUID, writeType, 0x00, null);
        this.handleNextBluetoothGattEvent();
    }
    /**
     * Lets a plugin restart the GATT queue after it has queued data itself.
     */
    public void notifyMessageChanged() {

        this.printLogMessage(this.getGeneralLogInfo(this.mDeviceAddress, "notify next task from plugin.", LogType.Warning_Message, null, true));
        this.handleNextBluetoothGattEvent();
    }

    private void updateCallReminderToDevice(DeviceSessionInfo info) {
        byte[] data = info.getData();
        // Call reminder data is sent unchanged under package id "8000" with command id 0x6a and
        // the request's message key.
        byte[] sentData = mDecoder.encodePackage("8000", data, currentCmdVersion);
        this.writeCommandToDevice(sentData, false, 0x6a, info.getMsgKey());
    }

    /**
     * Reports the result of an image message push.
     */
    private void callbackImageMessageResp(AncsMessage message, boolean isSuccess, LSErrorCode errCode) {
        String msgId = "#";
        if (message != null) {
            msgId = String.format("%02d", message.getMsgId());
        }
        String msg = "#OnImageMessage.Resp=[" + 3 + "]; status=" + isSuccess + "; errorCode=" + errCode + "; msgId=" + msgId;
        this.printLogMessage(this.getGeneralLogInfo(this.mDeviceAddress, msg, LogType.Warning_Message, null, true));
        // Results are keyed by command type 3 and the device address, not by message, so every
        // image result shares one key.
        String callMsgKey = AddressUtils.buildMessageKey(3, this.mDeviceAddress);
        this.onSettingPushResults(this.mDeviceAddress, callMsgKey, isSuccess, errCode);
    }

    /**
     * Reports the result of a text or incoming call message push.
     */
    private void callbackTextMessageResp(AncsMessage message, boolean isSuccess, LSErrorCode errCode) {
        String msgId = "#";
        if (message != null) {
            msgId = String.format("%02d", message.getMsgId());
        }
        // Incoming-call messages report under command type 2, all others under 3; a null message
        // reports under 3.
        int cmdType = 3;
        if (message != null && message.getType() == LSAppCategory.IncomingCall.getValue()) {
            cmdType = 2;
        }
        String msg = "#OnTextMessage.Resp=[" + cmdType + "]; status=" + isSuccess + "; errorCode=" + errCode + "; msgId=" + msgId;
        this.printLogMessage(this.getGeneralLogInfo(this.mDeviceAddress, msg, LogType.Warning_Message, null, true));
        String callMsgKey = AddressUtils.buildMessageKey(cmdType, this.mDeviceAddress);
        this.onSettingPushResults(this.mDeviceAddress, callMsgKey, isSuccess, errCode);
    }

    private boolean checkFactoryMode() {
        // True only when a control setting carries a factory-mode code that AppCategoryCodec
        // recognises; the check itself does not clear the code.
        if (mControlSetting == null || mControlSetting.getFactoryMode() == null) {
            return false;
        }
        String modeCode = mControlSetting.getFactoryMode();
        final boolean isFactory = AppCategoryCodec.isFactoryModeCode(modeCode);
        String msg = "#FactoryMode=" + modeCode + "; State=" + isFactory + "; Mac=" + mDeviceAddress;
        this.printLogMessage(this.getGeneralLogInfo(this.mDeviceAddress, msg, LogType.Warning_Message, null, true));
        return isFactory;
    }

    private void checkUnfinishedResponsePacket() {
        Queue<GattOperation> eventQueue = getBluetoothGattEventQueue();
        if (eventQueue != null && eventQueue.size() != 0) {
            LSErrorCode.AbnormalDisconnect.getCode();
            for (int i = 0; i < eventQueue.size(); i++) {
                GattOperation operation = eventQueue.remove();
                if (operation != null && CharacteristicAction.WriteCharacteristic == operation.getAction()) {
                    GattWriteResult writeResult = operation.getWriteResult();
                    if (writeResult != null && writeResult.isSuccess()) {
                        String msgKey = AddressUtils.buildMessageKey(writeResult.getCmd(), mDeviceAddress);
                        this.onSettingPushResults(this.mDeviceAddress, msgKey, false, LSErrorCode.AbnormalDisconnect);
                    }
                }
            }
            clearBluetoothGattEventQueue();
        }
    }


    private void updatePedometerAlarmClock(DeviceSessionInfo info) {
        byte[] sentData = mDecoder.encodePackage("8000", info.getData(), this.currentCmdVersion);
        // The command id written is the request's own, so the write result is reported under it.
        this.writeCommandToDevice(sentData, false, info.getCmd(), info.getMsgKey());
    }

    /**
     * Receives OTA results. Success with a dial file does not end the push: it writes the dial
     * status Sent command and leaves the state Upgrading until 0xb9 status packets end it.
     * Firmware success and any failure clear the OTA plugin and the Upgrading state before
     * reporting. Other states are forwarded unchanged.
     */
    public void callbackUpgradeState(final LSUpgradeState status, final int extra) {
        if (LSUpgradeState.UpgradeSuccess == status) {
            if (mDialStyleFile != null) {
                ATDialStatusSetting statusSetting = new ATDialStatusSetting(ATDialSyncStatus.Sent.getValue());
                byte[] sentData = mDecoder.encodePackage("8000", statusSetting.encodeCmdBytes(), currentCmdVersion);
                String syncMsg = "sync dial file status,cmd=" + ByteUtils.bytesToHex(statusSetting.encodeCmdBytes());
                this.printLogMessage(this.getGeneralLogInfo(this.mDeviceAddress, syncMsg, LogType.Warning_Message, null, true));
                this.writeCommandToDevice(sentData, false, statusSetting.getCmd(), statusSetting.getMsgKey());
                return;
            }
            isFirmwareUpdating = false;
            this.mDeviceUpgradeStatus = LSUpgradeState.Unknown;
            mOtaPlugin = null;
            this.onFilePushStateChanged(this.mDeviceAddress, mFileMsgKey, status.getValue(), extra);
        } else if (LSUpgradeState.UpgradeFailure == status) {
            isFirmwareUpdating = false;
            this.mDeviceUpgradeStatus = LSUpgradeState.Unknown;
            mOtaPlugin = null;
            this.onFilePushStateChanged(this.mDeviceAddress, mFileMsgKey, status.getValue(), extra);
        } else {
            this.onFilePushStateChanged(this.mDeviceAddress, mFileMsgKey, status.getValue(), extra);
        }
    }

    public void callbackUpgradeProgress(int progress) {
        // Progress is reported under the current push key.
        this.onFilePushProgressChanged(this.mDeviceAddress, mFileMsgKey, progress);
    }

    /**
     * Turns a decoded packet into results: 0x50 is device info, also storing its model. 0xf9 is a
     * dial response, and 0xb9 is data or dial status depending on upgrade state. Any other
     * non-file command is parsed device data. File commands produce no result here.
     */
    public void callbackDataPackage(DataPackage pkg) {
        if (pkg == null) {
            String msg = "failed to call back data package,is null...";
            this.printLogMessage(this.getGeneralLogInfo(this.mDeviceAddress, msg, LogType.Warning_Message, null, true));
            return;
        }
        int serType = A5ProtoDecoder.parsePackageCommand(pkg.getCommand());
        if (serType == 0xff) {
            String msg = "failed to call back data package,has exception...";
            this.printLogMessage(this.getGeneralLogInfo(this.mDeviceAddress, msg, LogType.Warning_Message, null, true));
            return;
        }
        byte[] serData = pkg.getPayload();
        if (0x50 == serType) {
            ATDeviceInfo deviceInfo = (ATDeviceInfo) ATDataProfile.parseData(serData, mDeviceAddress);
            if (deviceInfo != null && this.mDeviceInfo != null) {
                mDeviceInfo.setModelNumber(deviceInfo.getModel());

            }
            this.callbackDeviceData(deviceInfo);
        } else if (serType == 0xf9) {
            // A pending dial removal takes this response as its result, under mFileMsgKey.
            // Otherwise a successful response starts the dial transfer through upgradeDevice.
            // Anything else, including a response that cannot be parsed, fails the dial push as
            // DeviceUnsupported.
            ATDialInfoResp dialResp = (ATDialInfoResp) ATDataProfile.parseData(serData, mDeviceAddress);
            if (this.dialRemoveSetting != null && dialResp != null) {
                this.dialRemoveSetting = null;
                if (dialResp.isRespSuccess()) {
                    this.onSettingPushResults(mDeviceAddress, mFileMsgKey, true, LSErrorCode.Success);
                } else {
                    this.onSettingPushResults(mDeviceAddress, mFileMsgKey, false, LSErrorCode.toErrorCode(dialResp.getRespStatus()));
                }
            } else if (dialResp != null && dialResp.isRespSuccess()) {
                this.upgradeDevice(mDialStyleFile, this.mFileMsgKey, false);
            } else {
                this.mDeviceUpgradeStatus = LSUpgradeState.Unknown;
                this.onFilePushStateChanged(this.mDeviceAddress, this.mFileMsgKey, LSUpgradeState.UpgradeFailure.getValue(), LSErrorCode.DeviceUnsupported.getCode());
            }
        } else if (serType == 0xb9) {
            // While an upgrade runs, 0xb9 carries dial sync status. Each status is reported, and
            // verify or install failure cancels the OTA plugin. Install success, install failure,
            // cancel confirm and verify failure end the Upgrading state.
            if (mDeviceUpgradeStatus != LSUpgradeState.Upgrading) {
                ATDeviceData deviceData = ATDataProfile.parseData(serData, this.mDeviceInfo.getBroadcastID());
                if (deviceData != null) {
                    deviceData.setDeviceModel(this.mDeviceInfo.getModelNumber());
                    deviceData.setQueryCmd(this.currentQueryCmd);
                }
                this.callbackDeviceData(deviceData);
            } else {
                ATDialSyncStatusData dialStatusData = (ATDialSyncStatusData) ATDataProfile.parseData(serData, mDeviceAddress);
                if (dialStatusData == null) {
                    return;
                }
                String statusMsg = "#onDialSyncStatusChanged = " + dialStatusData.getStatus();
                this.printLogMessage(this.getGeneralLogInfo(this.mDeviceAddress, statusMsg, LogType.Callback_Msg, null, true));
                this.onFilePushStateChanged(this.mDeviceAddress, this.mFileMsgKey, dialStatusData.getStatus().getValue(), 0);
                if (dialStatusData.getStatus() == ATDialSyncStatus.VerifyFailure || dialStatusData.getStatus() == ATDialSyncStatus.InstallFailure) {
                    if (mOtaPlugin != null) {
                        mOtaPlugin.cancel();
                    }
                }
                if (dialStatusData.getStatus() == ATDialSyncStatus.InstallSuccess || dialStatusData.getStatus() == ATDialSyncStatus.InstallFailure
                        || dialStatusData.getStatus() == ATDialSyncStatus.CancelConfirm || dialStatusData.getStatus() == ATDialSyncStatus.VerifyFailure) {
                    this.mDeviceUpgradeStatus = LSUpgradeState.Unknown;
                    mOtaPlugin = null;
                }
            }
        } else if (!A5FileSyncHandler.isFileCommand(serType)) {
            // Parsed data is tagged with the stored model and the last query command; a null parse
            // result is still passed to callbackDeviceData.
            ATDeviceData deviceData = ATDataProfile.parseData(serData, mDeviceInfo.getBroadcastID());
            if (deviceData != null) {
                deviceData.setDeviceModel(mDeviceInfo.getModelNumber());
                deviceData.setQueryCmd(this.currentQueryCmd);
            }
            this.callbackDeviceData(deviceData);
        }
    }

    /**
     * Only ConnectSuccess, Disconnect, ConnectFailure and Connecting are forwarded, converted
     * through ConnectStateConverter; any other state is ignored.
     */
    private void updateDeviceConnectState(LSConnectState connectState) {
        if (LSConnectState.ConnectSuccess == connectState
                || LSConnectState.Disconnect == connectState
                || LSConnectState.ConnectFailure == connectState
                || LSConnectState.Connecting == connectState
                ) {
            this.callbackConnectState(ConnectStateConverter.fromStatus(connectState.getStatus()));
        }
    }


}
