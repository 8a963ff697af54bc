/*
 * Drives one BLE connection to a device that exposes the A5 service, through a fixed sequence of
 * setup steps and then a burn-code exchange. onConnected builds a queue of four steps: read device
 * info, enable notifications, write the auth response, and wait for disconnect. GATT completion
 * callbacks then advance currentWorkingflow through that queue. Notifications from the A5 service
 * go to A5ProtoDecoder, which calls back into A5MessageListener with login and data packages. A
 * login package sets the command version used for later replies and can trigger the auth response.
 * Data packages carry burn-code records that are checked against the device info's expected code:
 * a match reports success and disconnects, a mismatch writes the expected code back.
 */
package com.calrovia.plugin.ble.device.proto.A5;

import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.calrovia.plugin.ble.data.LSConnectState;
import com.calrovia.plugin.ble.data.LSDeviceInfo;
import com.calrovia.plugin.ble.data.LSDevicePairSetting;
import com.calrovia.plugin.ble.data.LSPairCommand;
import com.calrovia.plugin.ble.data.LSProtocolType;
import com.calrovia.plugin.ble.data.tracker.ATBatteryInfo;
import com.calrovia.plugin.ble.data.tracker.ATBurnCodeData;
import com.calrovia.plugin.ble.data.tracker.ATDataProfile;
import com.calrovia.plugin.ble.data.tracker.ATDeviceData;
import com.calrovia.plugin.ble.data.tracker.ATLoginInfo;
import com.calrovia.plugin.ble.data.tracker.setting.ATBurnCodeSetting;
import com.calrovia.plugin.ble.device.logic.filesync.DeviceSessionInfo;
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
import com.calrovia.plugin.ble.link.log.LogType;
import com.calrovia.plugin.ble.link.gatt.ConnectMode;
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
import com.calrovia.plugin.ble.utils.DataParseUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.UUID;

/**
 * 设备协议处理类
 */
public class A5ProtocolHandler extends BaseDeviceProtocol {

    /**
     * Created anew in each onConnected, bound to this device's address and messageListener; it
     * stays null until the first connection.
     */
    ProtoDecoder decoder = null;

    // ///////////////////////////////////// 属性定义///////////////////////////////////////////////

    private DecodeListener messageListener = new A5MessageListener();


    /**
     * Last burn-code record parsed from a device data package; it is replaced only when a package
     * parses to ATBurnCodeData, so a stale value can survive other packages.
     */
    ATBurnCodeData burnCodeData;
    ATLoginInfo loginInfo;
    /**
     * Holds the most recent successful login package, whose version becomes currentCmdVersion.
     */
    DataPackage pendingPacket;
    /**
     * A single shared instance, so removeCallbacks in postCharacteristicWrite can find and drop an
     * earlier posting before scheduling it again.
     */
    private final Runnable burnCodeCheckTask = new BurnCodeCheckTask();
    // ///////////////////////////////////// 协议类成员实现///////////////////////////////////////////////

    /**
     * 构造器
     *
     * @param macAddress 设备mac地址
     */
    public A5ProtocolHandler(String macAddress) {
        super(macAddress);
    }

    /**
     * 初始化
     *
     * @param context        上下文
     * @param messageHandler 消息处理器
     * @param config         gatt配置
     */
    @Override
    public void init(Context context, Handler messageHandler, GattConfig config) {

        super.init(context, messageHandler, config);
    }

    /**
     * 推送消息处理（仅打印配对设置日志）
     */
    @Override
    protected void postPushMessage(DeviceSessionInfo deviceSessionInfo) {
        // Without a pair setting there is nothing to log, so the push is ignored.
        if (deviceSessionInfo == null || deviceSessionInfo.getPairSetting() == null) {
            return;
        }
        LSDevicePairSetting deviceSetting = deviceSessionInfo.getPairSetting();
        LSPairCommand pair = deviceSetting.getPairCmd();
        String message = "push msg=" + deviceSetting.getObj() + ", cmd=" + pair;
        printLogMessage(getGeneralLogInfo(mDeviceAddress, message, LogType.Operating_Msg, null, true));

    }

    @Override
    protected void postHandleMessage(Message msg) {

    }

    @Override
    public void onDisconnect(DisconnectReason deviceDisconnectState) {
        super.onDisconnect(deviceDisconnectState);
    }

    /**
     * 获取是否进入重连处理
     *
     * @param status
     */
    @Override
    protected boolean getReconnectPermission(int status) {

        // Reconnection is allowed for every status value.
        return true;
    }

    @Override
    protected void postCharacteristicActionStateChange(CharacteristicAction action, UUID serviceUuid, UUID characteristicUuid) {
        // Stays true only for ReadDone during READ_DEVICE_INFO, for DisableDone, and for
        // EnableDone when the step after ENABLE_CHARACTERISTIC is WRITE_AUTH_RESPONSE; every other
        // case leaves the workflow where it is.
        boolean handleAction = true;
        BleOperationState nextWorkingflow = null;
        // A ReadDone outside the device-info step only pumps the GATT event queue, so reads issued
        // by other steps never advance the workflow.
        if (CharacteristicAction.ReadDone == action) {
            if (BleOperationState.READ_DEVICE_INFO == currentWorkingflow) {
                nextWorkingflow = getNextWorkingflow();
            } else {
                handleAction = false;
                handleNextBluetoothGattEvent();
            }

        } else if (CharacteristicAction.EnableDone == action) {
            // Recorded even when the workflow is not at ENABLE_CHARACTERISTIC, because
            // onLoginPackage checks this flag before it advances past that step.
            isSetNotifyDone = true;
            if (currentWorkingflow == BleOperationState.ENABLE_CHARACTERISTIC) {
                currentWorkingflow = getNextWorkingflow();
                nextWorkingflow = currentWorkingflow;
                // If the next step is anything other than the auth write, the step is advanced but
                // not executed here.
                if (currentWorkingflow != BleOperationState.WRITE_AUTH_RESPONSE) {
                    handleAction = false;
                }
            } else {
                handleAction = false;
            }
        } else if (CharacteristicAction.DisableDone != action) {
            // Covers every action other than ReadDone, EnableDone and DisableDone, which are
            // ignored.
            handleAction = false;
        } else {
            // DisableDone always advances to the next step and executes it.
            nextWorkingflow = getNextWorkingflow();
        }
        if (handleAction) {
            handleWorkflowStep(nextWorkingflow);
        }
    }

    /**
     * 接收服务notification
     *
     * @param serviceUuid
     * @param characteristicUuid
     * @param data
     */
    @Override
    protected void postCharacteristicChange(UUID serviceUuid, UUID characteristicUuid, byte[] data) {
        // Only A5 service notifications are decoded, always with version "AA01"; decoded packages
        // come back through A5MessageListener.
        if (serviceUuid != null && serviceUuid.equals(BleUuids.PEDOMETER_SERVICE_UUID_A5)) {
            decoder.decodePackage(characteristicUuid, data, "AA01");
        }
    }

    /**
     * 接收服务reading
     *
     * @param serviceUuid        服务uuid
     * @param characteristicUuid 特征uuid
     * @param data               数据
     */
    @Override
    protected void postCharacteristicRead(UUID serviceUuid, UUID characteristicUuid, byte[] data) {
        // Device-information reads are parsed first, and the queue is pumped before the system ID
        // is stored, so the next queued read can start in the meantime.
        if (BleUuids.DEVICEINFO_SERVICE_UUID.equals(serviceUuid)) {
            parseCharacteristicReadResults(serviceUuid, characteristicUuid, data);
            handleNextBluetoothGattEvent();
            // The system ID gives two values: its raw bytes as hex become the device ID, and
            // AppCategoryCodec derives the serial number from the same bytes.
            if (BleUuids.DEVICEINFO_SERVICE_SYSTEM_ID_CHARACTERISTIC_UUID.equals(characteristicUuid)) {
                mDeviceInfo.setDeviceId(ByteUtils.bytesToHex(data));
                mDeviceInfo.setDeviceSn(AppCategoryCodec.decodeSn(data));
            }
        } else if (BleUuids.CHARACTERISTIC_UUID_ANCS_TEXT_READ.equals(characteristicUuid)) {
            //电量info读取
            ATBatteryInfo batInfo = new ATBatteryInfo(data);
            // The battery level read from this characteristic is stored on the device info, and
            // the GATT queue is then pumped.
            mDeviceInfo.setBattery(batInfo.getBattery());
            handleNextBluetoothGattEvent();
        }
    }

    @Override
    protected void postCharacteristicWrite(UUID serviceUuid, UUID characteristicUuid, byte[] data, GattWriteResult gattResult) {
        // The queue is pumped before the workflow checks, so the next queued write is not held
        // back by them.
        handleNextBluetoothGattEvent();
        // A completed auth write moves the workflow on, to WAITING_FOR_DISCONNECT given the queue
        // order, and nothing else is done for it.
        if (currentWorkingflow == BleOperationState.WRITE_AUTH_RESPONSE) {
            currentWorkingflow = getNextWorkingflow();
            return;
        }
        // Only a successful write while waiting to disconnect can schedule the burn-code check.
        if (currentWorkingflow == BleOperationState.WAITING_FOR_DISCONNECT && gattResult != null && gattResult.isSuccess()) {
            int cmd = gattResult.getCmd();
            if (cmd == 0x62) {
                // Any earlier pending check task is removed, so only one check task stays queued
                // after a successful 0x62 write while waiting to disconnect.
                mWorkerHandler.removeCallbacks(burnCodeCheckTask);
                // After 2000 ms the check task ends the connection with reason Cancel, unless it
                // is removed again first.
                mWorkerHandler.postDelayed(burnCodeCheckTask, 2000);
            }

        }
    }

    @Override
    protected void postGattOperationTimeout(CharacteristicAction action, GattOperation packet) {
    }

    @Override
    protected boolean checkFileDataPrintPermission(UUID service, int packetType, byte[] data) {
        return true;
    }

    @Override
    public void onConnected(GattConnection mGatt, GattServiceInfo mBluetoothGattService, int status) {
        super.onConnected(mGatt, mBluetoothGattService, status);
        // The GATT params are cast to LSDeviceInfo, so every later step reads and updates this
        // same object.
        mDeviceInfo = (LSDeviceInfo) mGatt.getParams();
        notifyConnectState(LSConnectState.ConnectSuccess);
        // 初始化
        currentCmdVersion = null;
        // Both are reset for each connection: the command version is taken again from the next
        // login package, and notification state starts again as not enabled.
        isSetNotifyDone = false;
        decoder = new A5ProtoDecoder(mDeviceAddress, messageListener);
        LSProtocolType protocolType = UpgradeFileManager.getInstance().getProtocolType(mBluetoothGattService.getServiceUuid());
        // For an unknown service type no workflow is started; the state is still reported as
        // ConnectSuccess and the connection is left idle.
        if (protocolType == LSProtocolType.Unknown) {
            String message = "failed to parse protocol,undefined service = " + (mBluetoothGattService.getServiceUuid() == null ? "null" : mBluetoothGattService.getServiceUuid().toString());
            printLogMessage(getGeneralLogInfo(mDeviceAddress, message, LogType.Warning_Message, null, true));
            callbackConnectState(ConnectStateConverter.ConnectSuccess);
            return;
        }
        // The characteristic queue stored here is what the enable and disable steps later look up
        // by short identifier.
        Queue queue = AddressUtils.buildCharacteristicQueue(mBluetoothGattService.getCharacteristics(), protocolType);
        mDeviceGattService.setCharacteristicQueue(queue);
        String message = "protocol=" + protocolType + "; characteristics{" + AddressUtils.formatCharacteristics(queue) + "}";
        printLogMessage(getGeneralLogInfo(mDeviceAddress, message, LogType.Data_Parse, null, true));
        mDeviceInfo.setProtocolType(protocolType.toString());

        // The first queued step, READ_DEVICE_INFO, is taken out here; later steps come from
        // getNextWorkingflow.
        this.currentProtocolMessageQueue = buildProtocolQueue();
        this.currentProtocolMessage = currentProtocolMessageQueue.remove();
        this.currentWorkingflow = this.currentProtocolMessage.getOperationState();
        //trigger
        handleWorkflowStep(currentWorkingflow);
    }

    /**
     * Sets the fixed step order for each connection: read device info, enable notifications, write
     * the auth response, then wait for disconnect.
     */
    private Queue<ProtocolMessage> buildProtocolQueue() {
        Queue<ProtocolMessage> queue = new LinkedList<>();
        ProtocolMessage msgA = new ProtocolMessage(BleOperationState.READ_DEVICE_INFO);
        ProtocolMessage msgB = new ProtocolMessage(BleOperationState.ENABLE_CHARACTERISTIC);
        ProtocolMessage msgC = new ProtocolMessage(BleOperationState.WRITE_AUTH_RESPONSE);
        ProtocolMessage msgD = new ProtocolMessage(BleOperationState.WAITING_FOR_DISCONNECT);

        queue.add(msgA);
        queue.add(msgB);
        queue.add(msgC);
        queue.add(msgD);
        return queue;
    }

    //连接状态转换
    private void notifyConnectState(LSConnectState connectState) {
        // Only these four states are forwarded, converted through their numeric status; any other
        // state is dropped.
        if (LSConnectState.ConnectSuccess == connectState || LSConnectState.Disconnect == connectState || LSConnectState.ConnectFailure == connectState || LSConnectState.Connecting == connectState) {
            callbackConnectState(ConnectStateConverter.fromStatus(connectState.getStatus()));
        }

    }

    private void handleWorkflowStep(BleOperationState action) {
        // A null step is only logged; nothing is sent and the workflow does not move.
        if (action == null) {
            String message = "failed to handle msg action,is null.";
            printLogMessage(getGeneralLogInfo(mDeviceAddress, message, LogType.Warning_Message, null, true));

        } else if (action == BleOperationState.READ_DEVICE_INFO) {

            // The four short identifiers are handed to readCharacteristic in this order; each
            // ReadDone is routed back through postCharacteristicActionStateChange.
            List<String> readCharacteristics = new ArrayList<>();
            readCharacteristics.add("2A23");
            readCharacteristics.add("2A27");
            readCharacteristics.add("FCC8");
            readCharacteristics.add("2A28");
            readCharacteristic(readCharacteristics);

        } else if (action == BleOperationState.RESET_MTU) {
            // The MTU step does no work here and goes straight on to the following step.
            handleWorkflowStep(getNextWorkingflow());
        } else if (action == BleOperationState.DISABLE_CHARACTERISTIC) {
            List<String> indicationCharacteristics = new ArrayList<>();
            indicationCharacteristics.add("A501");
            disableCharacteristic(indicationCharacteristics, mDeviceGattService.getCharacteristicQueue());

        } else if (action == BleOperationState.ENABLE_CHARACTERISTIC) {
            List<String> notificationCharacteristics = new ArrayList<>();
            notificationCharacteristics.add("A503");
            // Notifications on A503 carry the device's login and data packages into
            // postCharacteristicChange.
            enableCharacteristic(notificationCharacteristics, mDeviceGattService.getCharacteristicQueue());

        } else if (action == BleOperationState.WRITE_AUTH_RESPONSE) {
            byte[] data = null;
            // Null when checkDeviceMode rejects the stored working mode; in that case
            // encodePackage gets a null payload.
            data = buildWorkingModeBytes();
            // The auth response is sent as command "8001" with version "AA01" and command code 1;
            // its write completion advances the workflow in postCharacteristicWrite.
            byte[] sData = decoder.encodePackage("8001", data, "AA01");
            sendResponsePacket(sData, 1, null);
        } else {
            String message = "failed to handle msg action,undefined=" + action;
            printLogMessage(getGeneralLogInfo(mDeviceAddress, message, LogType.Warning_Message, null, true));

        }
    }


    @Override
    protected String getWriteCharacteristicStatus() {
        return null;
    }

    @Override
    protected void postMtuChanged(BluetoothGatt gatt, int mtu, int status) {

    }

    @Override
    public void onCancel(int step) {
        super.onCancel(step);
    }

    @Override
    protected void syncNextFile(String mac) {
    }

    private void handleBurnCodeResponse(DataPackage pack) {
        // Command "62" carries the device's burn code for checking, and command "63" confirms an
        // update; any other command is ignored.
        if (pack.getCommand().equalsIgnoreCase("62")) {
            // Without an expected burn code on the device info there is nothing to compare with or
            // to write, so the package is only logged.
            if (mDeviceInfo.getBurnCodeData() == null) {
                String message = "failed to write burn code info,undefined,mac=" + mDeviceAddress;
                printLogMessage(getGeneralLogInfo(mDeviceAddress, message, LogType.Warning_Message, null, true));
                return;
            }
            // Compares the last parsed record, which may be stale or null; null makes the match
            // fail and leads to a write of the expected code.
            boolean isPassed = isBurnCodeMatch(burnCodeData);
            if (isPassed) {
                updateConnectionMode(ConnectMode.Sync);
                mDeviceInfo.getBurnCodeData().setBattery(burnCodeData.getBattery());
                mDeviceInfo.getBurnCodeData().setState(true);
                callbackDeviceData(mDeviceInfo.getBurnCodeData());
                // On a match the result is reported before the link is closed, and the device data
                // shows state true with the battery level the device reported.
                cancelDeviceConnected(DisconnectReason.Cancel);
            } else {
                // On a mismatch the expected device ID and manufacture data are encoded as a
                // setting and written to the device.
                ATBurnCodeData deviceState = mDeviceInfo.getBurnCodeData();
                ATBurnCodeSetting setting = new ATBurnCodeSetting();
                setting.setDeviceId(deviceState.getDeviceId());
                setting.setManufactureData(deviceState.getManufactureData());
                byte[] payload = setting.encodeCmdBytes();
                // The reply reuses the received package ID, so the device can pair it with its
                // request.
                byte[] sData = decoder.encodePackage(pack.getPackageId(), payload, "AA01");
                sendResponsePacket(sData, setting.getCmd(), null);
            }
        } else if (pack.getCommand().equalsIgnoreCase("63")) {
            // The workflow advances first, then the "63" request is acknowledged with status "01".
            currentWorkingflow = getNextWorkingflow();
            String messageId = pack.getPackageId();
            sendCommand(messageId, pack.getCommand(), "01");
            updateConnectionMode(ConnectMode.Sync);
            if (mDeviceInfo.getBurnCodeData() == null) {
                String message = "failed to update burn code info,undefined,mac=" + mDeviceAddress;
                printLogMessage(getGeneralLogInfo(mDeviceAddress, message, LogType.Warning_Message, null, true));
                return;
            }
            if (burnCodeData != null) {
                // mDeviceInfo.getBurnCodeData() is null-checked above, as in the "62" branch.
                mDeviceInfo.getBurnCodeData().setBattery(burnCodeData.getBattery());
            }
            mDeviceInfo.getBurnCodeData().setState(true);
            callbackDeviceData(mDeviceInfo.getBurnCodeData());

        }
    }

    /**
     * Builds an acknowledgement for a received command and queues it. The hex command text sets
     * the write's command code, for example "63" becomes 99. The package is encoded with
     * currentCmdVersion, taken from the last successful login package.
     */
    private void sendCommand(String messageId, String strCmd, String pack) {
        //rx confirm
        byte[] payload = AppCategoryCodec.buildAck(pack, strCmd);
        byte[] sData = decoder.encodePackage(messageId, payload, currentCmdVersion);
        sendResponsePacket(sData, Integer.parseInt(strCmd, 16), null);
    }

    /**
     * Synchronized so that adding a packet and pumping the queue happen together. Every outgoing
     * packet goes to the A5 write characteristic, and the pump starts the write if the queue is
     * idle.
     */
    private synchronized void sendResponsePacket(byte[] value, int cmd, String comment) {
        addRsponsePacket(value, BleUuids.PEDOMETER_SERVICE_UUID_A5, BleUuids.PEDOMETER_A5_WRITE_CHARACTERISTIC_UUID, 2, cmd, comment);
        handleNextBluetoothGattEvent();
    }

    /**
     * Returns false if either record is missing. Otherwise it compares device ID, manufacture data
     * and device type without regard to case, in that order, and stops at the first difference.
     */
    private boolean isBurnCodeMatch(ATBurnCodeData rxBurnCode) {
        if (rxBurnCode == null || mDeviceInfo.getBurnCodeData() == null) {
            return false;
        }
        ATBurnCodeData localBurnCode = mDeviceInfo.getBurnCodeData();

        Log.e("LS-BLE", "Check >> " + rxBurnCode.toString() + "; local=" + localBurnCode.toString());

        boolean isPassed = true;
        isPassed = rxBurnCode.getDeviceId().equalsIgnoreCase(localBurnCode.getDeviceId());
        if (!isPassed) return isPassed;
        isPassed = rxBurnCode.getManufactureData().equalsIgnoreCase(localBurnCode.getManufactureData());
        if (!isPassed) return isPassed;
        isPassed = rxBurnCode.getDeviceType().equalsIgnoreCase(localBurnCode.getDeviceType());
        return isPassed;
    }

    private byte[] buildWorkingModeBytes() {
        // The stored working mode is converted to bytes only when checkDeviceMode accepts it.
        if (!checkDeviceMode(mDeviceInfo.getWorkingMode())) {
            return null;
        }
        return ByteUtils.stringToBytes(mDeviceInfo.getWorkingMode());
    }

    /**
     * Receives decoded A5 packages from the decoder created in onConnected.
     */
    class A5MessageListener extends DecodeListener {
        @Override
        public void onDataPackage(String mac, DataPackage pack) {
            // The payload must hold at least 4 bytes, which are removed from its end before
            // parsing. For example, a 20-byte payload leaves 16 bytes for ATDataProfile.
            if (pack == null) return;
            byte[] pData = pack.getPayload();
            // 去掉末尾4个字节
            pData = Arrays.copyOfRange(pData, 0, pData.length - 4);
            ATDeviceData data = ATDataProfile.parseData(pData, mac);
            // Only burn-code records update burnCodeData and are logged; other parsed types are
            // dropped.
            if (data != null && data instanceof ATBurnCodeData) {
                burnCodeData = (ATBurnCodeData) data;
                String message = "#" + burnCodeData.toString();
                printLogMessage(getGeneralLogInfo(mac, message, LogType.Warning_Message, null, true));
            }
            // Each data package is passed on here whatever it parsed to; the command decides what
            // happens next.
            handleBurnCodeResponse(pack);

        }

        @Override
        public void onLoginPackage(String mac, DataPackage pack) {
            // A failed login is answered with status "00" under the current command version, using
            // the package's own ID, and the workflow does not move.
            if (pack == null || (!pack.isSuccess())) {
                String message = "#LoginException,expect=" + pack.getExpected() + "; actual=" + pack.getActual();
                printLogMessage(getGeneralLogInfo(mac, message, LogType.Warning_Message, null, true));
                byte[] data = AppCategoryCodec.encodeLoginResponse("00", currentCmdVersion);
                String messageId = pack.getPackageId();
                data = decoder.encodePackage(messageId, data, currentCmdVersion);
                sendResponsePacket(data, 1, null);
                return;
            }
            // From here on, replies built by sendCommand use the version of this login package.
            pendingPacket = pack;
            currentCmdVersion = pendingPacket.getVersion();

            loginInfo = new ATLoginInfo(pack.getPayload());
            // The auth response is sent from here only when notifications are enabled and the
            // workflow is still at ENABLE_CHARACTERISTIC; otherwise the package is handled as a
            // burn-code command.
            if (isSetNotifyDone && currentWorkingflow == BleOperationState.ENABLE_CHARACTERISTIC) {
                currentWorkingflow = getNextWorkingflow();
                if (currentWorkingflow == BleOperationState.WRITE_AUTH_RESPONSE) {
                    handleWorkflowStep(currentWorkingflow);
                } else {
                    // Any step order other than going on to WRITE_AUTH_RESPONSE ends the
                    // connection.
                    cancelDeviceConnected(DisconnectReason.Cancel);
                }
            } else {
                handleBurnCodeResponse(pack);
            }
        }

        @Override
        public void onDataPackages(String sender, Collection<DataPackage> packages) {

        }
    }

    /**
     * Posted only from postCharacteristicWrite, 2000 ms after a successful 0x62 write; when it
     * runs it logs and ends the connection with reason Cancel.
     */
    class BurnCodeCheckTask implements Runnable {
        @Override
        public void run() {
            printLogMessage(getGeneralLogInfo(mDeviceAddress, "start burn code checkin.", LogType.Warning_Message, null, true));
            cancelDeviceConnected(DisconnectReason.Cancel);

        }
    }
}
