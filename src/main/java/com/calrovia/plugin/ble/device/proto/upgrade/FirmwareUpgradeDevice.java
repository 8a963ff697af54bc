/*
 * Runs a connected device through firmware upgrades over Bluetooth LE. On each connection it
 * resets its per-connection state, builds a three-step workflow queue, skips the first step and
 * enables notifications. A push message with operation type 0xFFFF starts an upgrade: the file is
 * validated and an OtaPlugin is created and started. Type 0xFFFE cancels the upgrade, and any
 * other type is rejected. While the plugin exists, GATT events on the DFU service are passed to
 * its gatt handler. The plugin calls back into the public methods to advance the base class's GATT
 * queue and to report progress and state. The fields upgradeState, otaPlugin and pushCmd are
 * shared by both paths and are cleared on connect, on abort, and when the upgrade reaches a
 * terminal state.
 */
package com.calrovia.plugin.ble.device.proto.upgrade;

import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.calrovia.plugin.ble.data.LSConnectState;
import com.calrovia.plugin.ble.data.LSDeviceInfo;
import com.calrovia.plugin.ble.data.LSErrorCode;
import com.calrovia.plugin.ble.data.LSUpgradeState;
import com.calrovia.plugin.ble.device.logic.filesync.DeviceLogicHandler;
import com.calrovia.plugin.ble.device.logic.filesync.DeviceSessionInfo;
import com.calrovia.plugin.ble.device.logic.filesync.DeviceSessionManager;
import com.calrovia.plugin.ble.device.logic.DevicePushManager;
import com.calrovia.plugin.ble.device.proto.BaseDeviceProtocol;
import com.calrovia.plugin.ble.device.proto.BleOperationState;
import com.calrovia.plugin.ble.device.proto.BleUuids;
import com.calrovia.plugin.ble.device.proto.ProtocolMessage;
import com.calrovia.plugin.ble.device.proto.UpgradeFileManager;
import com.calrovia.plugin.ble.link.BleLinkManager;
import com.calrovia.plugin.ble.link.log.LogType;
import com.calrovia.plugin.ble.link.gatt.CharacteristicAction;
import com.calrovia.plugin.ble.link.gatt.ConnectStateConverter;
import com.calrovia.plugin.ble.link.gatt.DisconnectReason;
import com.calrovia.plugin.ble.link.gatt.GattConfig;
import com.calrovia.plugin.ble.link.gatt.GattConnection;
import com.calrovia.plugin.ble.link.gatt.GattOperation;
import com.calrovia.plugin.ble.link.gatt.GattServiceInfo;
import com.calrovia.plugin.ble.link.gatt.GattWriteResult;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.UUID;

/**
 * 固件升级插件处理
 */

public class FirmwareUpgradeDevice extends BaseDeviceProtocol{
    /**
     * Created lazily by enableUpgradeService and set back to null on connect, on abort and on a
     * terminal upgrade state; every forwarding site checks it for null first.
     */
    private OtaPlugin otaPlugin;
    /**
     * Key of the push message that started the upgrade; all failure, state and progress reports
     * for the upgrade are tagged with this key, not with the key of later messages.
     */
    private String pushCmd;//当前正在执行cmd的指令
    private File firmwareFile;
    /**
     * Upgrading while an upgrade runs, otherwise Unknown; it decides where MTU results go, which
     * push messages are refused and who filters logged data.
     */
    private LSUpgradeState upgradeState;
    /**
     * Usable payload size recorded after an MTU exchange made while not upgrading; it is the
     * negotiated MTU minus 3, or 20 if that would not be positive.
     */
    private int mtuSize = 20; //default bluetooth mtu size.



    public FirmwareUpgradeDevice(String macAddress) {
        super(macAddress);
    }

    /***
     * 连接状态更新事件
     * @param status
     */
    private void notifyConnectState(LSConnectState status) {
        // Only these four states are converted and passed on; any other connect state is dropped
        // without a callback.
        if (LSConnectState.ConnectSuccess == status || LSConnectState.Disconnect == status || LSConnectState.ConnectFailure == status || LSConnectState.Connecting == status) {
            this.callbackConnectState(ConnectStateConverter.fromStatus(status.getStatus()));
        }
    }

    @Override
    protected String getCurrentStatus() {
        return null;
    }

    @Override
    protected boolean getReconnectPermission(int connectFailureType) {
        // Delegates to the base reconnect check with the fixed arguments 5 and 3.
        return super.checkReconnectPermission(connectFailureType,5,3);
    }


    @Override
    protected String getWriteCharacteristicStatus() {
        return null;
    }

    @Override
    protected void syncNextFile(String cmd) {

    }

    @Override
    public void init(Context context, Handler handler, GattConfig config) {
        super.init(context, handler, config);
    }

    @Override
    public void onCancel(int serialPort) {
        // The base cancel runs first, then any pending push requests queued for this address are
        // dropped.
        super.onCancel(serialPort);
        //取消任务
        DevicePushManager.getInstance().cancelPending(mDeviceAddress);
    }

    @Override
    public void onConnected(GattConnection connection, GattServiceInfo gattService, int gattStatus) {
        super.onConnected(connection, gattService, gattStatus);
        // The connection parameters must be an LSDeviceInfo; any other type makes this cast throw.
        mDeviceInfo = (LSDeviceInfo) connection.getParams();
        // A handler already registered for this address is released before this device registers
        // its own worker handler, so the old session stops receiving requests.
        DeviceLogicHandler ref = DeviceSessionManager.getInstance().getDevice(mDeviceAddress);
        if(ref != null){
            ref.release(mDeviceAddress);
        }
        DeviceSessionManager.getInstance().registerDevice(mDeviceAddress, mWorkerHandler);
        // Per-connection state is reset so an upgrade or command left over from an earlier
        // connection does not carry into this one.
        isSetNotifyDone = false;
        otaPlugin = null;
        pushCmd = null;
        upgradeState = LSUpgradeState.Unknown;
        firmwareFile = null;
        currentCmdVersion = null;
        notifyConnectState(LSConnectState.ConnectSuccess);
        // The queue holds READ_DEVICE_INFO, ENABLE_CHARACTERISTIC and WAITING_TO_RECEIVE_DATA; the
        // first is removed here, and handleWorkflow skips it at once.
        currentProtocolMessageQueue = createWorkflowQueue();
        currentProtocolMessage = currentProtocolMessageQueue.remove();
        currentWorkingflow = currentProtocolMessage.getOperationState();
        handleWorkflow(currentWorkingflow);
    }



    @Override
    public void onDisconnect(DisconnectReason reason) {
        super.onDisconnect(reason);
        //取消所有任务
        DevicePushManager.getInstance().cancelPending(mDeviceAddress);
        // Only a disconnect during an upgrade is reported, as UpgradeFailure tagged with pushCmd.
        // The error code starts as AbnormalDisconnect. A requested disconnect changes it to
        // UserCancel, and an unavailable adapter then overrides both. For example, a requested
        // disconnect while Bluetooth is off reports BluetoothUnavailable.
        if (LSUpgradeState.Upgrading == upgradeState) {
            //停止ota升级
            this.upgradeState = LSUpgradeState.Unknown;
            int errorCode = LSErrorCode.AbnormalDisconnect.getCode();
            boolean available = BleLinkManager.getInstance().isBluetoothAvailable();
            if (reason == DisconnectReason.Request) {
                errorCode = LSErrorCode.UserCancel.getCode();
            }
            if (!available) {
                errorCode = LSErrorCode.BluetoothUnavailable.getCode();
            }
            String description = ("file update failed,errorCode=" + errorCode);
            printLogMessage(this.getGeneralLogInfo(mDeviceAddress, description, LogType.Upgrade_Message, null, true));
            onFilePushStateChanged(mDeviceAddress, pushCmd, LSUpgradeState.UpgradeFailure.getValue(), errorCode);
            return;
        }
    }

    @Override
    protected void postCharacteristicActionStateChange(CharacteristicAction action, UUID serviceId, UUID characteristicId) {
        // DisableDone advances the workflow, EnableDone marks notification setup, and ReadDone
        // frees the GATT queue; any other action is ignored.
        if (CharacteristicAction.DisableDone == action) {
            this.handleWorkflow(getNextWorkingflow());
            return;
        }
        if (CharacteristicAction.EnableDone == action) {
            this.onNotifySetDone(action, serviceId, characteristicId);
            return;
        }
        if (CharacteristicAction.ReadDone == action) {
            handleNextBluetoothGattEvent();
            return;
        }
    }

    @Override
    protected void postCharacteristicChange(UUID serviceId, UUID characteristicId, byte[] data) {
        // Only changes on the DFU service are forwarded, and only while an upgrade plugin exists;
        // notifications on other services are dropped here.
        if(serviceId.equals(BleUuids.APOLLO_DEVICE_DFU_SERVICE_UUID)){
            if(otaPlugin != null) {
                otaPlugin.getGattHandler().onCharacteristicChanged(serviceId, characteristicId, data);
            }
        }
    }

    @Override
    protected void postCharacteristicRead(UUID serviceId, UUID characteristicId, byte[] data) {
        handleNextBluetoothGattEvent();
    }

    @Override
    protected void postCharacteristicWrite(UUID serviceId, UUID characteristicId, byte[] data, GattWriteResult status) {
        if(serviceId.equals(BleUuids.APOLLO_DEVICE_DFU_SERVICE_UUID)){
            // The base GATT queue is advanced before the plugin sees the write result. This
            // happens even when no plugin exists, so later queued operations do not stall.
            handleNextBluetoothGattEvent();
            if(otaPlugin != null) {
                otaPlugin.getGattHandler().onCharacteristicWrite(serviceId, characteristicId, data, status);
            }
        }
    }

    @Override
    protected void postGattOperationTimeout(CharacteristicAction action, GattOperation operation) {
        // A timed-out operation also advances the queue, so one lost response does not block every
        // later GATT operation.
        handleNextBluetoothGattEvent();
    }

    @Override
    protected void postHandleMessage(Message msg) {
        if (null == msg) {
            return;
        }
        Object SvgObj = msg.obj;
    }

    /***
     * MTU更新事件
     *
     * @param mtuSize
     */
    @Override
    protected void postMtuChanged(BluetoothGatt gatt, int mtuSize, int status) {
        // During an upgrade the MTU result belongs to the plugin, and mtuSize is left unchanged;
        // if no plugin exists at that moment, the result is dropped.
        if (LSUpgradeState.Upgrading == this.upgradeState) {
            if (otaPlugin != null) {
                otaPlugin.getGattHandler().onMtuChanged(gatt, mtuSize, status);
                return;
            }
        } else {
            // Example: an MTU of 247 gives a payload of 244; an MTU of 3 or less gives 0 or below,
            // so 20 is kept.
            int payloadSize = mtuSize - 3;
            this.mtuSize = payloadSize > 0 ? payloadSize : 20;

            String msg = ("A5SyncWorkerDel.onMtuChanged:" + mtuSize + "(" + this.mtuSize + "); staus=" + status);
            printLogMessage(this.getGeneralLogInfo(mDeviceAddress, msg, LogType.Warning_Message, null, true));
            // The workflow advances only when the current step is RESET_MTU; otherwise the new
            // size is just recorded and logged.
            if (currentWorkingflow == BleOperationState.RESET_MTU){
                this.handleWorkflow(getNextWorkingflow());
            }
        }

    }

    @Override
    protected void postPushMessage(DeviceSessionInfo messageBody) {
        // Every request, including the cancel request, is refused with DeviceNotConnected unless
        // the connection is established.
        if (LSConnectState.ConnectSuccess != getDeviceConnectState()) {
            this.onSettingPushResults(mDeviceAddress, messageBody.getKey(), false, LSErrorCode.DeviceNotConnected);
            return;
        }
        // A cancel request is accepted whether or not an upgrade is running.
        if (messageBody.getOperationType() == 0xFFFE) {
            //取消ota固件升级
            this.abortUpgrade(messageBody.getKey());
            return;
        }
        // During an upgrade, a second upgrade request is only logged and gets no result callback;
        // every other request is refused with FileUpdating.
        if (upgradeState == LSUpgradeState.Upgrading) {
            String description = ("no permission to push setting=" + messageBody.getOperationType() + ", file updating." + pushCmd);
            printLogMessage(this.getGeneralLogInfo(mDeviceAddress, description, LogType.Warning_Message, null, true));
            if (messageBody.getOperationType() == 0xFFFF) {
                return;
            }
            this.onSettingPushResults(mDeviceAddress, messageBody.getKey(), false, LSErrorCode.FileUpdating);
            return;
        }
        if (messageBody.getOperationType() == 0xFFFF) {
            //升级指令
            pushCmd = messageBody.getKey();
            enableUpgradeService(messageBody.getDataFile(), messageBody.getKey());
            return;
        }
        //不支持的请求
        this.onSettingPushResults(mDeviceAddress, messageBody.getKey(), false, LSErrorCode.DeviceUnsupported);
    }

    @Override
    protected boolean checkFileDataPrintPermission(UUID serviceId, int valueType, byte[] data) {
        // While upgrading, the plugin decides which data may be logged; otherwise all data is
        // allowed.
        if (upgradeState == LSUpgradeState.Upgrading && otaPlugin != null) {
            return otaPlugin.checkDataPrintPermission(serviceId, valueType, data);
        }
        return true;
    }

    /***
     * 处理工作流程步骤
     *
     * @param msgAction
     */
    private void handleWorkflow(BleOperationState msgAction) {
        if (null == msgAction) {
            printLogMessage(this.getGeneralLogInfo(mDeviceAddress, "failed to handle msg action,is null.", LogType.Warning_Message, null, true));
            return;
        }
        // READ_DEVICE_INFO and RESET_MTU issue nothing here and recurse straight to the next step,
        // so after connecting the first real operation is enabling notifications.
        if (msgAction == BleOperationState.READ_DEVICE_INFO) {
            this.handleWorkflow(getNextWorkingflow());
            return;
        }
        if (msgAction == BleOperationState.RESET_MTU) {
            this.handleWorkflow(getNextWorkingflow());
            return;
        }
        // Requests notifications for the id list containing "A701"; completion comes back as
        // EnableDone through postCharacteristicActionStateChange and then onNotifySetDone.
        if (msgAction == BleOperationState.ENABLE_CHARACTERISTIC) {
            List<String> sIds = new ArrayList<>();
            sIds.add("A701");
            this.enableCharacteristic(sIds, mDeviceGattService.getNotifyCharacteristics());
            return;
        }
        // Last step of the queue: nothing more is issued, and the device stays idle until a push
        // message arrives.
        if (msgAction == BleOperationState.WAITING_TO_RECEIVE_DATA) {
            printLogMessage(this.getGeneralLogInfo(mDeviceAddress, "waiting for measurement data update...", LogType.Warning_Message, null, true));
            return;
        }
        String description = ("failed to handle msg action,undefined=" + msgAction);
        printLogMessage(this.getGeneralLogInfo(mDeviceAddress, description, LogType.Warning_Message, null, true));
        return;
    }

    /***
     * 通知特征使能完成
     *
     * @param action
     */
    private void onNotifySetDone(CharacteristicAction action, UUID serviceId, UUID characteristicId) {
        isSetNotifyDone = true;
        // The next step is only recorded, not passed to handleWorkflow, so its action does not
        // run. With the queue built here, that step is WAITING_TO_RECEIVE_DATA, whose log line is
        // therefore not printed.
        if (currentWorkingflow == BleOperationState.ENABLE_CHARACTERISTIC) {
            currentWorkingflow = getNextWorkingflow();
        }
    }

    /***
     * 取消ota固件升级
     *
     * @param cmd
     */
    private void abortUpgrade(String cmd) {
        // The failure is reported under the stored pushCmd before the plugin is cancelled and the
        // state is cleared. Success is then reported under the key of the cancel message itself.
        onFilePushStateChanged(mDeviceAddress, pushCmd, LSUpgradeState.UpgradeFailure.getValue(), LSErrorCode.UserCancel.getCode());
        if (otaPlugin != null) {
            otaPlugin.cancel();
        }
        this.upgradeState = LSUpgradeState.Unknown;
        otaPlugin = null;
        pushCmd = null;
        onSettingPushResults(mDeviceAddress, cmd, true, LSErrorCode.Success);
    }

    /***
     * 创建任务队列的工作流程
     *
     * @return
     */
    private Queue<ProtocolMessage> createWorkflowQueue() {
        // A FIFO queue, so steps run in insertion order: read info, enable notifications, wait.
        Queue<ProtocolMessage> msgActionQueues = new LinkedList<>();
        ProtocolMessage readDeviceInfo = new ProtocolMessage(BleOperationState.READ_DEVICE_INFO);
        ProtocolMessage enableService = new ProtocolMessage(BleOperationState.ENABLE_CHARACTERISTIC);
        ProtocolMessage waitingMsg = new ProtocolMessage(BleOperationState.WAITING_TO_RECEIVE_DATA);
        msgActionQueues.add(readDeviceInfo);
        msgActionQueues.add(enableService);
        msgActionQueues.add(waitingMsg);
        return msgActionQueues;
    }

    /***
     * 通过来自plugin的请求事件恢复运行
     */
    public void notifyNextTask() {
        // Called by the plugin to resume the base class's GATT queue after it has handled an
        // event.
        printLogMessage(this.getGeneralLogInfo(mDeviceAddress, "notify next task from plugin.", LogType.Warning_Message, null, true));
        handleNextBluetoothGattEvent();
    }
    /***
     * plugin通知升级状态更新
     *
     * @param state
     * @param value
     */
    public void onUpgradeStateChanged(LSUpgradeState state, int value) {
        // Only success and failure end the upgrade and drop the plugin; every state, including
        // terminal ones, is still reported under pushCmd.
        if (LSUpgradeState.UpgradeSuccess == state || LSUpgradeState.UpgradeFailure == state) {
            //OTA结束
            upgradeState = LSUpgradeState.Unknown;
            otaPlugin = null;
        }
        onFilePushStateChanged(mDeviceAddress, pushCmd, state.getValue(), value);
    }

    /***
     * Plugin 通知请求进行升级服务
     *
     * @param firmwareFile
     */
    public void enableUpgradeService(File firmwareFile, String cmd) {
        // An invalid file is reported under the cmd argument, and upgradeState and the plugin are
        // left untouched, so a running upgrade continues.
        if (!UpgradeFileManager.getInstance().isValidFile(mDeviceAddress, firmwareFile, null)) {
            //文件路径验证不通过
            onFilePushStateChanged(mDeviceAddress, cmd, LSUpgradeState.UpgradeFailure.getValue(), LSErrorCode.FileFormatError.getCode());
            return;
        }
        String message = "enable upgrade service for cmd=" + cmd + ", otaPlugin=" + otaPlugin;
        printLogMessage(this.getSupperLogInfo(mDeviceAddress, message, LogType.Upgrade_Message, null, true));
        this.firmwareFile = firmwareFile;
        this.upgradeState = LSUpgradeState.Upgrading;
        // If a plugin already exists, the file and state are updated but no new plugin is created,
        // and the existing one keeps the file it was built with.
        if (otaPlugin == null) {
            otaPlugin = new OtaPlugin(this, mDeviceAddress, this.firmwareFile);
            otaPlugin.start();
        }
    }

    /***
     * 处理来自从设备的响应数据
     *
     * @param data
     */
    public void handleResponsePacket(byte[] data, UUID characteristicId, int type) {
        // Type 1 maps to value type 1; any other type maps to 2.
        int valueType = (type == 1) ? 1 : 2;
        // The bytes are queued as a response on the DFU service, and then the queue is advanced so
        // the next pending GATT operation can run.
        addRsponsePacket(data, BleUuids.APOLLO_DEVICE_DFU_SERVICE_UUID, characteristicId, valueType, 0, null);
        handleNextBluetoothGattEvent();
    }

    public void handleResponseBytes(byte[] data, UUID characteristicUuid, int type) {
        int valueType = (type == 1) ? 1 : 2;
        addResponseBytes(data, BleUuids.APOLLO_DEVICE_DFU_SERVICE_UUID, characteristicUuid, valueType, 0, null);
        handleNextBluetoothGattEvent();
    }

    /***
     * 升级进度更新
     *
     * @param progress
     */
    public void reportUpgradeProgress(int progress) {
        // Progress is reported under pushCmd, the key of the upgrade request.
        onFilePushProgressChanged(mDeviceAddress, pushCmd, progress);
    }

    /**
     * Returns the result of the base MTU request; the negotiated value arrives later in
     * postMtuChanged, which passes it to the plugin while upgrading.
     */
    public boolean requestMtuSize(int mtuSize) {
        return requestMtu(mtuSize);
    }
}
