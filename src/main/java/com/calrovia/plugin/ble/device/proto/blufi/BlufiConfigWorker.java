/*
 * Runs a Wi-Fi configuration session with one device over BLE GATT. On each connection it clears
 * the negotiated crypto state and works through a fixed queue of steps: read device information,
 * enable notifications, request a larger MTU, then wait. Each step after the first is started by
 * the GATT callback that ends the one before it. Once waiting, pushed settings are stamped with
 * the current fragment size, AES key, flags and a shared sequence counter, then split into
 * fragments and queued for writing. Notifications are reassembled into a BlufiPacket and decoded.
 * A device key completes a Diffie-Hellman exchange, and the MD5 digest of the shared secret
 * becomes the AES key for later frames.
 */
package com.calrovia.plugin.ble.device.proto.blufi;

import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.calrovia.plugin.ble.data.IDeviceData;
import com.calrovia.plugin.ble.data.LSConnectState;
import com.calrovia.plugin.ble.data.LSDeviceInfo;
import com.calrovia.plugin.ble.data.LSErrorCode;
import com.calrovia.plugin.ble.data.scale.BFConfigCmd;
import com.calrovia.plugin.ble.data.scale.BFConfigSetting;
import com.calrovia.plugin.ble.data.scale.BFDeviceKey;
import com.calrovia.plugin.ble.device.logic.filesync.DeviceSessionInfo;
import com.calrovia.plugin.ble.device.proto.BaseDeviceProtocol;
import com.calrovia.plugin.ble.device.proto.BleOperationState;
import com.calrovia.plugin.ble.device.proto.BleUuids;
import com.calrovia.plugin.ble.device.proto.ProtocolMessage;
import com.calrovia.plugin.ble.device.proto.crypto.DiffieHellman;
import com.calrovia.plugin.ble.device.proto.crypto.Md5Digest;
import com.calrovia.plugin.ble.link.gatt.CharacteristicAction;
import com.calrovia.plugin.ble.link.gatt.ConnectStateConverter;
import com.calrovia.plugin.ble.link.gatt.DisconnectReason;
import com.calrovia.plugin.ble.link.gatt.GattConfig;
import com.calrovia.plugin.ble.link.gatt.GattConnection;
import com.calrovia.plugin.ble.link.gatt.GattOperation;
import com.calrovia.plugin.ble.link.gatt.GattServiceInfo;
import com.calrovia.plugin.ble.link.gatt.GattWriteResult;
import com.calrovia.plugin.ble.link.log.LogType;
import com.calrovia.plugin.ble.utils.AddressUtils;
import com.calrovia.plugin.ble.utils.ByteUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.UUID;

public class BlufiConfigWorker extends BaseDeviceProtocol {

    // region 变量
    private byte[] aesKey;
    /**
     * Set together with encrypted only after a successful key negotiation. Both are copied into
     * each pushed setting and cleared on every new connection.
     */
    private boolean checksum;
    private boolean encrypted;
    /**
     * Reassembly buffer for the frame now arriving over notifications. It is created lazily, kept
     * while parsePacket reports that more fragments follow, and dropped once a complete frame is
     * decoded.
     */
    private BlufiPacket packet;
    /**
     * Largest payload per written fragment, derived from the negotiated MTU. It stays 0 until
     * postMtuChanged runs, and sendFragmented then falls back to 20-byte pieces.
     */
    private int blufiMtu;
    /**
     * Shared frame counter. It starts at -1 so the first increment gives 0, and each outgoing
     * setting, security key and confirmation takes the next value.
     */
    private int sequenceNumber = -1;
    /**
     * Most recently pushed setting. The key-exchange code checks whether it is a NegSecurity
     * command before acting on writes or device replies.
     */
    private BFConfigSetting setting;
    private BFDeviceKey deviceKey;
    // endregion

    //region 配置

    public static final int DEFAULT_MTU_LENGTH = 512;

    @Override
    protected String getWriteCharacteristicStatus() {
        return null;
    }

    // endregion

    // region 构造函数
    public BlufiConfigWorker(final String device_address) {
        super(device_address);
    }
    // endregion

    // region 覆盖BaseDeviceProtocol方法
    @Override
    public void init(final Context context, final Handler workerHandler, final GattConfig config) {
        super.init(context, workerHandler, config);
    }

    @Override
    public void onConnected(final GattConnection connect, final GattServiceInfo gattService, final int status) {
        super.onConnected(connect, gattService, status);
        //连接成功
        reportConnectState(LSConnectState.ConnectSuccess);

        mDeviceInfo = (LSDeviceInfo) connect.getParams();
        isSetNotifyDone = false;

        // Negotiated crypto state belongs to a single connection, so a reconnect starts
        // unencrypted and counts sequences from 0 again.
        aesKey = null;
        checksum = false;
        encrypted = false;

        sequenceNumber = -1;

        //建立连接后处理流程
        currentProtocolMessageQueue = buildWorkflowQueue();
        // Only the first step is started here. Later steps start from the callback that signals
        // the previous step has finished.
        currentProtocolMessage = currentProtocolMessageQueue.remove();
        currentWorkingflow = currentProtocolMessage.getOperationState();
        handleWorkflowStep(currentWorkingflow);
    }

    @Override
    public void onCancel(final int code) {
        super.onCancel(code);
    }


    @Override
    public void onDisconnect(final DisconnectReason disconnectReason) {
        super.onDisconnect(disconnectReason);
    }

    @Override
    protected void postGattOperationTimeout(CharacteristicAction state, GattOperation gattOperation) {
        //超时
    }

    @Override
    protected boolean getReconnectPermission(final int advType) {
        return true;
    }

    @Override
    protected void postCharacteristicRead(final UUID serviceUUID, final UUID characteristicUUID, final byte[] value) {
        // Only Device Information reads are parsed, and the serial-number characteristic is left
        // out. Every read, parsed or not, lets the GATT event queue move on.
        if (BleUuids.DEVICEINFO_SERVICE_UUID.equals(serviceUUID) && characteristicUUID != null) {
            if (!characteristicUUID.equals(BleUuids.DEVICEINFO_SERVICE_SERIAL_NUMBER_CHARACTERISTIC_UUID)) {
                parseCharacteristicReadResults(serviceUUID, characteristicUUID, value);
            }
        }
        handleNextBluetoothGattEvent();
    }

    @Override
    protected void postCharacteristicWrite(final UUID serviceUUID, final UUID charaUUID, final byte[] value, final GattWriteResult resultCode) {

        // A write whose bytes match the encoded NegSecurity command means the first half of the
        // key exchange went out. The setting's security key bytes are then sent as the next
        // sequence-numbered frame.
        if (isResponseValid(value, setting)) {
            sequenceNumber++;
            setting.setSeqNum(sequenceNumber);
            //发送安全密钥
            byte[] data = setting.getSecurityKeyBytes();
            if (data != null && data.length > 0) {
                sendCommand(setting.getCmd(), data);
                // Adopts the sequence value the setting now holds, so later frames continue from
                // it.
                sequenceNumber = setting.getSeqNum();
            }
        }
        handleNextBluetoothGattEvent();
    }

    @Override
    protected void postMtuChanged(final BluetoothGatt gatt, final int mtu, final int status) {
        // Subtracts the 3-byte ATT header and one more byte. For example, an MTU of 512 gives 508,
        // while an MTU of 4 or less gives 0 or below and falls back to 20.
        blufiMtu = mtu - 3 - 1;

        blufiMtu = blufiMtu <= 0 ? 20 : blufiMtu;
        String message = "BFConfigWorker.onMtuChanged:" + mtu + "(" + blufiMtu + "); staus=" + status;
        printLogMessage(getGeneralLogInfo(mDeviceAddress, message, LogType.Warning_Message, null, true));
        // An MTU change advances the workflow only when it answers the RESET_MTU step.
        if (currentWorkingflow == BleOperationState.RESET_MTU) {
            handleWorkflowStep(getNextWorkingflow());
        }
    }

    @Override
    protected void postCharacteristicActionStateChange(final CharacteristicAction action, final UUID characteristicUUID, final UUID serviceUUID) {
        // ReadDone ends the device-information step and EnableDone ends the notification step.
        // mDeviceInfo is forwarded on every ReadDone, not only during READ_DEVICE_INFO.
        if (CharacteristicAction.ReadDone == action) {
            if (currentWorkingflow == BleOperationState.READ_DEVICE_INFO) {
                handleWorkflowStep(getNextWorkingflow());
            }

            callbackDeviceData(mDeviceInfo);
        } else if (CharacteristicAction.EnableDone == action) {
            isSetNotifyDone = true;
            if (currentWorkingflow == BleOperationState.ENABLE_CHARACTERISTIC) {
                handleWorkflowStep(getNextWorkingflow());
            }
        }
    }

    @Override
    protected void postCharacteristicChange(final UUID serviceUUID, final UUID characteristicUUID, final byte[] data) {
        if (BleUuids.CHARACTERISTIC_UUID_NOTIFY_BLUFI.equals(characteristicUUID)) {
            if (packet == null) {
                packet = new BlufiPacket();
            }
            // aesKey stays null until the handshake finishes. A result of 0 means a complete
            // frame, a positive result means more fragments follow and the buffer is kept, and a
            // negative result is a parse error that drops the connection.
            int result = BlufiPacketParser.parsePacket(data, aesKey, "AES/CFB/NoPadding", packet);
            if (result == 0) {
                IDeviceData deviceData = BlufiPacketParser.parseDeviceData(packet);
                if (deviceData == null) {
                    String message = "BFPacket.Undefined=" + ByteUtils.bytesToDashHex(packet.getData()) + "; Type=" + packet.getCmd();
                    printLogMessage(getGeneralLogInfo(mDeviceAddress, message, LogType.Warning_Message, null, true));
                } else {
                    // A device key answers the NegSecurity request and triggers the shared-secret
                    // computation and the confirmation frame.
                    if (deviceData instanceof BFDeviceKey) {
                        BFDeviceKey deviceKey = (BFDeviceKey) deviceData;
                        this.deviceKey = deviceKey;
                        this.handleSecurityKey(deviceKey, this.setting);
                    }
                    // Each decoded frame is reported as a successful push result keyed by its
                    // command.
                    this.reportSettingResult(packet.getCmd());

                    //广播相关数据
                    deviceData.setBroadcastId(mDeviceInfo.getBroadcastID());
                    deviceData.setSrcData(packet.getData());
                    callbackDeviceData(deviceData);
                }
                // Cleared so the next notification starts a new frame.
                packet = null;
            } else if (result < 0) {
                String message = "BFPacket.Exception=" + result;
                printLogMessage(getGeneralLogInfo(mDeviceAddress, message, LogType.Warning_Message, null, true));
                cancelDeviceConnected(DisconnectReason.Cancel);
            }
        }
    }

    @Override
    protected void postHandleMessage(final Message msg) {
    }

    @Override
    protected void postPushMessage(final DeviceSessionInfo message) {
        // Settings are accepted only after the workflow reaches WAITING_FOR_DISCONNECT. Earlier
        // pushes fail with ManagerStateError.
        if (message == null) {
            String text = "failed to send setting cmd,no data.";
            printLogMessage(getGeneralLogInfo(mDeviceAddress, text, LogType.Warning_Message, null, true));
        } else if (currentWorkingflow != BleOperationState.WAITING_FOR_DISCONNECT) {
            String text = "failed to send setting cmd,state error." + currentWorkingflow;
            printLogMessage(getGeneralLogInfo(mDeviceAddress, text, LogType.Warning_Message, null, true));
            onSettingPushResults(mDeviceAddress, message.getKey(), false, LSErrorCode.ManagerStateError);
        } else if (message.getSyncSetting() != null && message.getSyncSetting() instanceof BFConfigSetting) {
            // Each pushed setting receives the current link parameters and the next sequence
            // number. The counter then adopts the value the setting holds after encoding.
            sequenceNumber++;
            setting = (BFConfigSetting) message.getSyncSetting();
            setting.setBlufiMTU(blufiMtu);
            setting.setAESKey(aesKey);
            setting.setEncrypted(encrypted);
            setting.setChecksum(checksum);
            setting.setSeqNum(sequenceNumber);
            sendCommand(setting.getCmd(), setting.encodeCmdBytes());
            sequenceNumber = setting.getSeqNum();
        } else {
            // Other messages are written as given, still through the fragmenting path.
            sendCommand(message.getCmd(), message.getData());
        }
    }



    @Override
    protected void syncNextFile(final String deviceAddress) {

    }

    @Override
    protected boolean checkFileDataPrintPermission(UUID characteristicUUID, int commond, byte[] bytes) {
        return false;
    }
    // endregion

    // region 实现方法
    private Queue<ProtocolMessage> buildWorkflowQueue() {

        // Steps run strictly in this order. The last step has no action, which leaves the link
        // open for pushes.
        Queue<ProtocolMessage> messageQueue = new LinkedList<>();
        ProtocolMessage workingflowQueue;

        //读取设备信息
        workingflowQueue = new ProtocolMessage(BleOperationState.READ_DEVICE_INFO);
        messageQueue.add(workingflowQueue);

        //打开监听
        workingflowQueue = new ProtocolMessage(BleOperationState.ENABLE_CHARACTERISTIC);
        messageQueue.add(workingflowQueue);

        //设置mtu
        workingflowQueue = new ProtocolMessage(BleOperationState.RESET_MTU);
        messageQueue.add(workingflowQueue);

        //等待推送动作，一直不断开链接
        workingflowQueue = new ProtocolMessage(BleOperationState.WAITING_FOR_DISCONNECT);
        messageQueue.add(workingflowQueue);
        return messageQueue;
    }

    private void requestMtuSync(int expectedSize) {

        String message = "request mtu on syncing:" + expectedSize + "; status=" + currentWorkingflow;
        printLogMessage(getGeneralLogInfo(mDeviceAddress, message, LogType.Warning_Message, null, true));
        // When no MTU request is issued, the workflow advances at once instead of waiting for
        // postMtuChanged.
        if (expectedSize < 0 || !requestMtu(expectedSize)) {
            handleWorkflowStep(getNextWorkingflow());
        }
    }

    private void sendCommand(int type, byte[] data) {
        // Null or empty data sends nothing. Every command goes to the BluFi write characteristic.
        if (data == null || data.length == 0) {
            return;
        }
        final UUID serviceUUID = BleUuids.SERVICE_UUID_BLUFI;
        final UUID characteristicsUUID = BleUuids.CHARACTERISTIC_UUID_WRITE_BLUFI;
        sendFragmented(type, data, serviceUUID, characteristicsUUID);
    }

    /**
     * Synchronized so that fragments of two commands queued from different threads are not
     * interleaved.
     */
    private synchronized void sendFragmented(int type, byte[] data, UUID serviceUUID, UUID characteristicsUUID) {
        if (data == null || data.length == 0) {
            String message = "#OnCommandWrite.Failed = No Data!";
            printLogMessage(getGeneralLogInfo(mDeviceAddress, message, LogType.Warning_Message, null, true));
            return;
        }

        // Each fragment is queued with the command type. An MTU of 23 gives a fragment size of 19,
        // which takes the second branch. With no MTU yet (0), pieces are 20 bytes.
        if (blufiMtu > 20) { // split to fragments
            for (byte[] item : ByteUtils.splitBytes(data, blufiMtu)) {
                addResponseBytes(item, serviceUUID, characteristicsUUID, 1, type, null);
            }
        } else {
            for (byte[] item : ByteUtils.splitBytes(data, blufiMtu > 0 ? blufiMtu : 20)) {
                addRsponsePacket(item, serviceUUID, characteristicsUUID, 1, type, null);
            }
        }
        // Called once all fragments of the command are queued.
        handleNextBluetoothGattEvent();
    }
    // endregion

    // region 功能函数
    private void reportConnectState(LSConnectState connectState) {
        // Only these four states are forwarded, converted by their status code. Any other state is
        // dropped.
        if (LSConnectState.ConnectSuccess == connectState || LSConnectState.Disconnect == connectState || LSConnectState.ConnectFailure == connectState || LSConnectState.Connecting == connectState) {
            ConnectStateConverter tmpState = ConnectStateConverter.fromStatus(connectState.getStatus());
            callbackConnectState(tmpState);
        }
    }

    private void handleSecurityKey(BFDeviceKey deviceKey, BFConfigSetting setting) {
        boolean success = false;
        // Nothing happens unless the pending setting is a NegSecurity command that holds a
        // Diffie-Hellman object.
        if (setting == null || setting.getCmd() != BFConfigCmd.NegSecurity.getType()) {
        } else if (setting.getSecurityKey() == null || setting.getSecurityKey().getBlufiDH() == null) {
        } else {
            DiffieHellman dh = setting.getSecurityKey().getBlufiDH();
            // Derives the shared secret from the device's key. An empty result is logged and no
            // confirmation is sent.
            dh.computeSecret(deviceKey.getKey());
            if (dh.getSharedSecret() == null || dh.getSharedSecret().length == 0) {
                String message = "failed to parse security key,format exception=" + deviceKey.getKey();
                printLogMessage(getGeneralLogInfo(mDeviceAddress, message, LogType.Warning_Message, null, true));
            } else {
                // The MD5 digest of the shared secret becomes the AES key, and encryption and
                // checksums are turned on for later settings.
                aesKey = Md5Digest.digest(dh.getSharedSecret());
                checksum = encrypted = true;
                success = true;
                String message = "AesKey=***; len=" + aesKey.length;
                printLogMessage(getGeneralLogInfo(mDeviceAddress, message, LogType.Warning_Message, null, true));
            }
        }
        if (success) {
            // The confirmation consumes the next sequence number, and its single payload byte is
            // fixed.
            sequenceNumber++;

            //确认密钥协商
            BFConfigSetting scuritySetting = new BFConfigSetting(BFConfigCmd.NegSecurityConfirm);
            scuritySetting.setSeqNum(sequenceNumber);
            scuritySetting.setCustomData(new byte[]{0x3});
            sendCommand(scuritySetting.getCmd(), scuritySetting.encodeCmdBytes());
        }
    }

    private void handleWorkflowStep(BleOperationState workflowState) {
        if (workflowState == null) {
            String message = "failed to handle msg action,is null.";
            printLogMessage(getGeneralLogInfo(mDeviceAddress, message, LogType.Warning_Message, null, true));
        } else if (workflowState == BleOperationState.READ_DEVICE_INFO) { // 读取设备信息
            // Standard Device Information characteristic short UUIDs. If the read cannot be
            // started, this step is skipped.
            List<String> uuidStrings = new ArrayList<>();
            uuidStrings.add("2A24");
            uuidStrings.add("2A25");
            uuidStrings.add("2A26");
            uuidStrings.add("2A27");
            uuidStrings.add("2A28");
            uuidStrings.add("2A29");
            if (!readCharacteristic(uuidStrings)) {
                handleWorkflowStep(getNextWorkingflow());
            }
        } else if (workflowState == BleOperationState.ENABLE_CHARACTERISTIC) { // 启用通知特征
            // A null service list is passed, and the characteristics come from the connected
            // service info.
            List<String> serviceUUID = null;
            enableCharacteristic(serviceUUID, mDeviceGattService.getNotifyCharacteristics());
        } else if (workflowState == BleOperationState.RESET_MTU) { //设置MTU
            int expectedSize = DEFAULT_MTU_LENGTH;
            requestMtuSync(expectedSize);
        } else if (workflowState == BleOperationState.WAITING_FOR_DISCONNECT) {
        } else {
            String message = "failed to handle msg action,undefined=" + workflowState;
            printLogMessage(getGeneralLogInfo(mDeviceAddress, message, LogType.Warning_Message, null, true));
        }
    }

    private boolean isResponseValid(byte[] data, BFConfigSetting setting) {
        if (setting == null || setting.getCmd() != BFConfigCmd.NegSecurity.getType()) {
            return false;
        }
        // Only a 7-byte written value is compared. Its hex must equal the hex of the setting's
        // encoded command bytes, ignoring case.
        if (data != null && data.length == 7) {
            String feedback = ByteUtils.bytesToHex(data);
            return feedback.equalsIgnoreCase(ByteUtils.bytesToHex(setting.encodeCmdBytes()));
        }
        return false;
    }

    private void reportSettingResult(int commondId) {
        // The key is built from the config command resolved from the raw command id, together with
        // the device address.
        String opKey = AddressUtils.buildMessageKey(BFConfigCmd.toConfigCmd(commondId).getType(), mDeviceAddress);
        //返回成功
        this.onSettingPushResults(mDeviceAddress, opKey, true, LSErrorCode.Success);
    }
    // endregion
}
