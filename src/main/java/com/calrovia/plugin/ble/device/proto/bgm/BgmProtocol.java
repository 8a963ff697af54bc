/*
 * Runs a blood glucose meter session over GATT. On connection it builds a fixed queue of steps:
 * enable notifications, query serial number, unit and version, read device information, sync time,
 * request history, then idle. Most steps advance when their matching reply or GATT callback
 * arrives while that step is still current; the history step advances once its request is written.
 * Notifications are reassembled into frames delimited by 0x7B and 0x7D, parsed as BgmPacket and
 * dispatched by command code. Dispatch updates mDeviceInfo, reports data and resolves setting
 * pushes, which are accepted only in the idle step and tracked by command code in pendingKeys.
 */
package com.calrovia.plugin.ble.device.proto.bgm;

import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.calrovia.plugin.ble.data.LSConnectState;
import com.calrovia.plugin.ble.data.LSDeviceInfo;
import com.calrovia.plugin.ble.data.LSErrorCode;
import com.calrovia.plugin.ble.data.bgm.BGDataSummary;
import com.calrovia.plugin.ble.data.bgm.BGQueryCmd;
import com.calrovia.plugin.ble.data.bgm.BGQuerySetting;
import com.calrovia.plugin.ble.data.bgm.BGStatus;
import com.calrovia.plugin.ble.data.bgm.BGStatusInfo;
import com.calrovia.plugin.ble.data.bgm.BGTimeSetting;
import com.calrovia.plugin.ble.data.bgm.BloodGlucose;
import com.calrovia.plugin.ble.device.logic.filesync.DeviceSessionInfo;
import com.calrovia.plugin.ble.device.proto.BaseDeviceProtocol;
import com.calrovia.plugin.ble.device.proto.BleOperationState;
import com.calrovia.plugin.ble.device.proto.BleUuids;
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
import com.calrovia.plugin.ble.utils.ByteUtils;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ConcurrentSkipListMap;

public class BgmProtocol extends BaseDeviceProtocol {

    public BgmProtocol(String deviceMac) {
        super(deviceMac);
    }

    /**
     * Reassembly state for a frame split across notifications. frameBuffer holds the bytes
     * received so far and is null when no frame is open. frameLength is that frame's expected
     * total size.
     */
    private ByteBuffer frameBuffer;
    private int frameLength;

    /**
     * Records collected between the history request and the end-of-history marker.
     */
    private List<BloodGlucose> glucoseList;
    /**
     * Maps a command code, written as upper-case hex of at least two digits, to the key of the
     * setting push waiting on it. It is recreated empty on each connection.
     */
    private Map<String, String> pendingKeys;

    /**
     * Step order is set by the add calls, not by creation order. Notifications are enabled first
     * because the replies to the SN, unit and version commands arrive through
     * postCharacteristicChange. The device information read runs after those queries.
     */
    private Queue<ProtocolMessage> createWorkflowQueue() {
        Queue<ProtocolMessage> queue = new LinkedList<ProtocolMessage>();

        ProtocolMessage readInfo = new ProtocolMessage(BleOperationState.READ_DEVICE_INFO);
        ProtocolMessage enable = new ProtocolMessage(BleOperationState.ENABLE_CHARACTERISTIC);
        ProtocolMessage getSN = new ProtocolMessage(BleOperationState.GET_SN);
        ProtocolMessage getUnit = new ProtocolMessage(BleOperationState.GET_UNIT);
        ProtocolMessage getVersion = new ProtocolMessage(BleOperationState.GET_VERSION);
        ProtocolMessage writeUTCTime = new ProtocolMessage(BleOperationState.WRITE_UTC_TIME);
        ProtocolMessage getHistoryData = new ProtocolMessage(BleOperationState.GET_HISTORY_DATA);
        ProtocolMessage waitingForDisconnect = new ProtocolMessage(BleOperationState.WAITING_FOR_DISCONNECT);

        queue.add(enable);
        queue.add(getSN);
        queue.add(getUnit);
        queue.add(getVersion);
        queue.add(readInfo);
        queue.add(writeUTCTime);
        queue.add(getHistoryData);
        queue.add(waitingForDisconnect);


        return queue;
    }

    @Override
    protected String getWriteCharacteristicStatus() {
        return null;
    }

    @Override
    protected boolean checkFileDataPrintPermission(UUID fileType, int charLength, byte[] fullData) {
        return false;
    }

    /**
     * Reconnection is allowed whatever the attempt count.
     */
    @Override
    protected boolean getReconnectPermission(int connectCount) {
        return true;
    }


    @Override
    public void init(Context context, Handler handler, GattConfig config) {
        super.init(context, handler, config);
    }

    /**
     * Resets per-connection state, then starts the first queued step. The connection's params must
     * be an LSDeviceInfo or the cast fails. Dropping frameBuffer keeps a partial frame from an
     * earlier link from being joined to new data.
     */
    @Override
    public void onConnected(GattConnection gatt, GattServiceInfo mDeviceGattService, int newState) {
        super.onConnected(gatt, mDeviceGattService, newState);

        notifyConnectState(LSConnectState.ConnectSuccess);

        Object param = gatt.getParams();
        this.mDeviceInfo = (LSDeviceInfo) param;
        isSetNotifyDone = false;

        frameLength = 0;
        frameBuffer = null;
        pendingKeys = new ConcurrentSkipListMap<String, String>();

        currentProtocolMessageQueue = createWorkflowQueue();
        currentProtocolMessage = currentProtocolMessageQueue.remove();
        currentWorkingflow = currentProtocolMessage.getOperationState();
        runWorkflowStep(currentWorkingflow);
    }

    @Override
    public void onDisconnect(DisconnectReason reason) {
        super.onDisconnect(reason);
    }

    @Override
    public void onCancel(int bluetoothGattStatus) {
        super.onCancel(bluetoothGattStatus);
    }


    @Override
    protected void postGattOperationTimeout(CharacteristicAction action, GattOperation operation) {
    }

    @Override
    protected void postMtuChanged(BluetoothGatt gatt, int mtu, int status) {
    }


    @Override
    protected void syncNextFile(String fileName) {
    }

    @Override
    protected void postHandleMessage(Message msg) {
    }

    /**
     * Each completed write lets handleNextBluetoothGattEvent run the next queued GATT operation.
     * In GET_HISTORY_DATA the workflow advances as soon as the request is written, without waiting
     * for records. This is why handleBgmPacket accepts history frames in any state.
     */
    @Override
    protected void postCharacteristicWrite(UUID serviceUUID, UUID characteristicUUID, byte[] data, GattWriteResult resultType) {
        handleNextBluetoothGattEvent();
        if (this.currentWorkingflow == BleOperationState.GET_HISTORY_DATA) {
            runWorkflowStep(getNextWorkingflow());
        }
    }

    /**
     * ReadDone reports mDeviceInfo every time, even outside the READ_DEVICE_INFO step. EnableDone
     * sets isSetNotifyDone in any state but advances the workflow only when enabling is the
     * current step.
     */
    @Override
    protected void postCharacteristicActionStateChange(CharacteristicAction action, UUID serviceUUID, UUID characteristicUUID) {
        if (CharacteristicAction.ReadDone == action) {
            if (currentWorkingflow == BleOperationState.READ_DEVICE_INFO) {
                runWorkflowStep(getNextWorkingflow());
            }
            callbackDeviceData(this.mDeviceInfo);
        } else if (CharacteristicAction.EnableDone == action) {
            isSetNotifyDone = true;
            if (currentWorkingflow == BleOperationState.ENABLE_CHARACTERISTIC) {
                runWorkflowStep(getNextWorkingflow());
            }
        }
    }

    /**
     * A push is rejected when there is no session info or when the workflow has not reached
     * WAITING_FOR_DISCONNECT; the latter is reported as ManagerStateError. Otherwise its key is
     * recorded by command code and the command is sent. Example: cmd 0x13 is stored as "13" and
     * cmd 0x1299 as "1299". A second push with the same code replaces the earlier key, which then
     * never gets a result.
     */
    @Override
    protected void postPushMessage(DeviceSessionInfo dsi) {
        if (dsi == null) {
            String message = "failed to send setting cmd,no data.";
            printLogMessage(getGeneralLogInfo(this.mDeviceAddress, message, LogType.Warning_Message, null, true));
            return;
        }

        if (currentWorkingflow != BleOperationState.WAITING_FOR_DISCONNECT) {
            String message = "failed to send setting cmd,state error." + currentWorkingflow;
            printLogMessage(getGeneralLogInfo(this.mDeviceAddress, message, LogType.Warning_Message, null, true));

            onSettingPushResults(this.mDeviceAddress, dsi.getKey(), false, LSErrorCode.ManagerStateError);
            return;
        }

        String mKey = String.format("%02X", dsi.getCmd());
        pendingKeys.put(mKey, dsi.getKey());

        sendCommand(dsi.getCmd(), dsi.getData());
    }

    /**
     * Device information values are parsed except the serial number characteristic, because the
     * serial number is taken from the SN command reply. handleNextBluetoothGattEvent runs after
     * every read, including reads from other services, so the GATT queue keeps moving.
     */
    @Override
    protected void postCharacteristicRead(UUID serviceUUID, UUID characteristicUUID, byte[] data) {
        if (BleUuids.DEVICEINFO_SERVICE_UUID.equals(serviceUUID)) {
            if (characteristicUUID != null && !characteristicUUID.equals(BleUuids.DEVICEINFO_SERVICE_SERIAL_NUMBER_CHARACTERISTIC_UUID)) {
                parseCharacteristicReadResults(serviceUUID, characteristicUUID, data);
            }
        }

        handleNextBluetoothGattEvent();
    }

    @Override
    protected void postCharacteristicChange(UUID serviceUUID, UUID characteristicUUID, byte[] value) {
        receiveFragment(value);
    }

    /**
     * Answers a push that queried a value. The key is removed so it is answered once, then the
     * value is passed on and success is reported. A code with no pending key is only logged.
     */
    private void handlePushResponse(int cmd, Object cmdResp) {
        if (pendingKeys == null || pendingKeys.size() == 0) {
            return;
        }

        String cmdHex = String.format("%02X", cmd);
        String key = pendingKeys.remove(cmdHex);
        String message = "#PushResp.Cmd=" + cmdHex + "; Key=" + key + "; obj=" + cmdResp;
        printLogMessage(getGeneralLogInfo(this.mDeviceAddress, message, LogType.Warning_Message, null, true));

        if (key != null) {
            onSettingPushResponse(this.mDeviceAddress, key, cmdResp);
            onSettingPushResults(this.mDeviceAddress, key, true, LSErrorCode.Success);
        }
    }

    /**
     * Ends a push that carries no value; false maps to DeviceUnsupported. If pendingKeys is empty
     * nothing is logged. A code with no entry is logged with a null key and nothing is reported.
     */
    private void handlePushConfirm(int cmd, boolean isSuccess) {
        if (pendingKeys == null || pendingKeys.size() == 0) {
            return;
        }

        String cmdHex = String.format("%02X", cmd);
        String key = pendingKeys.remove(cmdHex);

        String message = "#PushConfirm.Cmd=" + cmdHex + "; Key=" + key + "; State=" + isSuccess;
        printLogMessage(getGeneralLogInfo(this.mDeviceAddress, message, LogType.Warning_Message, null, true));

        if (key != null) {
            onSettingPushResults(this.mDeviceAddress, key, isSuccess, isSuccess ? LSErrorCode.Success : LSErrorCode.DeviceUnsupported);
        }

    }

    /**
     * Every command goes to the meter's write characteristic in the blood glucose service. Empty
     * content is dropped here without a log.
     */
    private void sendCommand(int cmd, byte[] content) {
        if (content == null || content.length == 0) {
            return;
        }

        UUID serviceUUID = BleUuids.SERVICE_UUID_BLOOD_GLUCOSE_METER;
        UUID msgUUID = BleUuids.CHARACTERISTIC_UUID_BGM_WRITE;

        sendCommandPacket(cmd, content, serviceUUID, msgUUID);
    }

    /**
     * Synchronized so that concurrent callers run the add-then-handle pair one at a time. The
     * count 1 and the null argument are the same for every command sent here.
     */
    private synchronized void sendCommandPacket(int cmd, byte[] cmdBytes, UUID mSeriveUUID, UUID mMsgUUID) {
        if (cmdBytes == null || cmdBytes.length == 0) {

            String message = "#OnCommandWrite.Failed = No Data!";
            printLogMessage(getGeneralLogInfo(this.mDeviceAddress, message, LogType.Warning_Message, null, true));
            return;
        }
        addRsponsePacket(cmdBytes, mSeriveUUID, mMsgUUID, 1, cmd, null);
        this.handleNextBluetoothGattEvent();
    }

    /**
     * Only ConnectSuccess, Disconnect, ConnectFailure and Connecting are forwarded; any other
     * state is ignored. The state's status value is converted through ConnectStateConverter before
     * it reaches the base class.
     */
    private void notifyConnectState(LSConnectState connectState) {
        LSConnectState callbackState = LSConnectState.ConnectSuccess == connectState ||
                LSConnectState.Disconnect == connectState ||
                LSConnectState.ConnectFailure == connectState ||
                LSConnectState.Connecting == connectState ? connectState : null;

        if (callbackState == null) {
            return;
        }

        int gattCallbackState = callbackState.getStatus();
        super.callbackConnectState(ConnectStateConverter.fromStatus(gattCallbackState));
    }

    /**
     * Each branch stores or reports the payload and advances the workflow only if the current step
     * is the one that asked. The trailing handlePushConfirm then closes any push still waiting on
     * this command code. An unparsed packet has code 0, so as Unknown it reaches only that
     * confirm.
     */
    private void handleBgmPacket(BgmPacket bgmPacket) {

        BgmCommand command = BgmCommand.fromCode(bgmPacket.getProtocolCode());
        if (BgmCommand.SN == command) {
            // The first three content bytes are skipped. Example: 10 content bytes give a 7-byte
            // serial copied from index 3. Three bytes or fewer leave the stored serial unchanged,
            // but the step still advances.
            if (bgmPacket.getContent() != null && bgmPacket.getContent().length > 3) {
                byte[] sn = new byte[bgmPacket.getContent().length - 3];
                System.arraycopy(bgmPacket.getContent(), 3, sn, 0, sn.length);
                mDeviceInfo.setDeviceSn(BgmFormat.decodeText(sn));
            }
            if (this.currentWorkingflow == BleOperationState.GET_SN) {
                runWorkflowStep(getNextWorkingflow());
            }

            handlePushResponse(BGQueryCmd.SN.getValue(), mDeviceInfo.getDeviceSn());
        } else if (BgmCommand.Unit == command) {
            // The unit is stored on mDeviceInfo, where the status and history decoders below read
            // it.
            mDeviceInfo.setDeviceUnit(BgmFormat.parseUnit(bgmPacket.getContent()));

            if (this.currentWorkingflow == BleOperationState.GET_UNIT) {
                runWorkflowStep(getNextWorkingflow());
            }

            handlePushResponse(BGQueryCmd.Unit.getValue(), mDeviceInfo.getDeviceUnit());
        } else if (BgmCommand.SoftwareVersion == command) {
            mDeviceInfo.setSoftwareVersion(BgmFormat.decodeText(bgmPacket.getContent()));

            if (this.currentWorkingflow == BleOperationState.GET_VERSION) {
                runWorkflowStep(getNextWorkingflow());
            }

            handlePushResponse(BGQueryCmd.Version.getValue(), mDeviceInfo.getSoftwareVersion());
        } else if (BgmCommand.SyncTime == command) {
            String message = "#SyncTime.Resp=" + ByteUtils.bytesToHex(bgmPacket.getContent());
            printLogMessage(getGeneralLogInfo(this.mDeviceAddress, message, LogType.Data_Parse, null, true));

            if (this.currentWorkingflow == BleOperationState.WRITE_UTC_TIME) {
                runWorkflowStep(getNextWorkingflow());
            }
        } else if (BgmCommand.DeviceStatus == command) {
            // When the reported status is anything other than TestResult, a fixed frame is sent
            // with command code 0x1299. The status is reported either way.
            BGStatusInfo statusData = new BGStatusInfo(bgmPacket.getContent(), mDeviceInfo.getDeviceUnit());
            if (statusData.getStatus() != BGStatus.TestResult) {
                String message = "7B01100120129900000C0504077D";
                this.sendCommand(0x1299, ByteUtils.hexStringToBytesUpper(message));
            }
            statusData.setBroadcastId(this.mDeviceInfo.getBroadcastID());
            callbackDeviceData(statusData);
        } else if (BgmCommand.Disconnect == command) {
            // A Disconnect frame is reported as a PowerOff status built with no content.
            BGStatusInfo statusData = new BGStatusInfo(null, mDeviceInfo.getDeviceUnit());
            statusData.setStatus(BGStatus.PowerOff);
            statusData.setBroadcastId(this.mDeviceInfo.getBroadcastID());
            callbackDeviceData(statusData);
        } else if (BgmCommand.HistoryData == command || BgmCommand.AllHistoryData == command) {
            // History frames are accepted in any state because the workflow may already have left
            // GET_HISTORY_DATA. The list is created here if a record arrives before one exists.
            BloodGlucose glucoseData = new BloodGlucose(bgmPacket.getContent(), mDeviceInfo.getDeviceUnit(), false);
            if (glucoseList == null) {
                glucoseList = new ArrayList<BloodGlucose>();
            }
            String message = "#" + glucoseData.toString();
            printLogMessage(getGeneralLogInfo(this.mDeviceAddress, message, LogType.Data_Parse, null, true));

            glucoseList.add(glucoseData);

        } else if (BgmCommand.EndOfHistoryData == command) {
            // A pending history push is closed first. GET_HISTORY_DATA always starts an empty
            // list, so a run with no records still reports a summary of size 0. The no-data branch
            // runs only when no list was ever made. Example: three records give a summary of size
            // 3, then a fixed frame with code 0x12 is sent and the list restarts empty.
            handlePushConfirm(BGQueryCmd.HistoricalData.getValue(), true);
            if (glucoseList != null) {
                String message = "#BGDataSummary.Size=" + glucoseList.size();
                printLogMessage(getGeneralLogInfo(this.mDeviceAddress, message, LogType.Data_Parse, null, true));

                BGDataSummary summary = new BGDataSummary(glucoseList.size(), glucoseList);
                summary.setBroadcastId(this.mDeviceInfo.getBroadcastID());
                callbackDeviceData(summary);

                String msg = "7B01100120129900000C0504077D";
                this.sendCommand(0x12, ByteUtils.hexStringToBytesUpper(msg));
                glucoseList = new ArrayList<BloodGlucose>();
            } else {
                String message = "No History Data!";
                printLogMessage(getGeneralLogInfo(this.mDeviceAddress, message, LogType.Warning_Message, null, true));
            }
        }
        handlePushConfirm(command.getCode(), true);
    }

    /**
     * Starts one workflow step. Query steps encode a command through BGQuerySetting or
     * BGTimeSetting and send it. handleBgmPacket matches the reply and advances only while that
     * step is still current.
     */
    private void runWorkflowStep(BleOperationState stateType) {
        if (stateType == null) {
            String message = "failed to handle msg action,is null.";
            printLogMessage(getGeneralLogInfo(this.mDeviceAddress, message, LogType.Warning_Message, null, true));
            return;
        }
        if (stateType == BleOperationState.READ_DEVICE_INFO) {
            // These are the standard Device Information characteristics 2A24 to 2A29: model
            // number, serial number, firmware, hardware and software revision, and manufacturer
            // name.
            List<String> uuids = new ArrayList<String>();
            uuids.add("2A24");
            uuids.add("2A25");
            uuids.add("2A26");
            uuids.add("2A27");
            uuids.add("2A28");
            uuids.add("2A29");
            this.readCharacteristic(uuids);
        } else if (stateType == BleOperationState.ENABLE_CHARACTERISTIC) {
            // Completion arrives as CharacteristicAction.EnableDone in
            // postCharacteristicActionStateChange, which advances the workflow.
            this.enableCharacteristic(null, this.mDeviceGattService.getNotifyCharacteristics());
        } else if (stateType == BleOperationState.GET_SN) {
            BGQuerySetting bg = new BGQuerySetting(BGQueryCmd.SN);
            byte[] cmd = bg.encodeCmdBytes();
            this.sendCommand(bg.getCmd(), cmd);
        } else if (stateType == BleOperationState.GET_UNIT) {
            BGQuerySetting bg = new BGQuerySetting(BGQueryCmd.Unit);
            byte[] cmd = bg.encodeCmdBytes();
            this.sendCommand(bg.getCmd(), cmd);
        } else if (stateType == BleOperationState.GET_VERSION) {
            BGQuerySetting bg = new BGQuerySetting(BGQueryCmd.Version);
            byte[] cmd = bg.encodeCmdBytes();
            this.sendCommand(bg.getCmd(), cmd);
        } else if (stateType == BleOperationState.WRITE_UTC_TIME) {
            BGTimeSetting bg = new BGTimeSetting();
            byte[] cmd = bg.encodeCmdBytes();
            this.sendCommand(bg.getCmd(), cmd);
        } else if (stateType == BleOperationState.GET_HISTORY_DATA) {
            // The list is cleared before the request so only records from this run reach the
            // summary.
            glucoseList = new ArrayList<BloodGlucose>();

            BGQuerySetting bg = new BGQuerySetting(BGQueryCmd.HistoricalData);
            byte[] cmd = bg.encodeCmdBytes();

            this.sendCommand(bg.getCmd(), cmd);
        } else if (stateType == BleOperationState.WAITING_FOR_DISCONNECT) {
            //do nothing
        } else {
            String message = "failed to handle msg action,undefined=" + stateType;
            printLogMessage(getGeneralLogInfo(this.mDeviceAddress, message, LogType.Warning_Message, null, true));
        }
    }

    // Frames start with 0x7B and end with 0x7D; a frame may arrive split over several notifications.
    private void receiveFragment(byte[] data) {
        // Handles one notification. A chunk starting with 0x7B opens a frame; any other chunk
        // continues the open frame, or is dropped if none is open. Bytes past the current frame's
        // end are fed back in recursively as a new chunk.
        if (data == null || data.length == 0) return;

        int first = ByteUtils.toUnsigned(data[0]);
        if (0x7B == first) {
            // A length of 0 means the chunk is under 9 bytes or declares no content. Such a chunk
            // is parsed only if it already starts with 0x7B and ends with 0x7D; otherwise it is
            // discarded.
            int fl = readFrameLength(data);
            if (fl <= 0) {
                if (isCompleteFrame(data)) {
                    BgmPacket packet = new BgmPacket(data);
                    handleBgmPacket(packet);
                    return;
                } else {
                    String message = "#BgmPacket.Exception,length is 0";
                    printLogMessage(getGeneralLogInfo(mDeviceAddress, message, LogType.Warning_Message, null, true));
                    return;
                }
            }
            // 14 bytes of header, address, codes, length, CRC and end flag around the content
            this.frameLength = fl + 14;
            frameBuffer = ByteBuffer.allocate(frameLength);
            if (data.length > frameLength) {
                frameBuffer.put(data, 0, frameLength);
                tryCompleteFrame(frameBuffer);
                frameBuffer = null;
                receiveFragment(Arrays.copyOfRange(data, frameLength, data.length));
            } else {
                frameBuffer.put(data);
            }
        } else {
            if (frameBuffer != null) {
                // Example: with frameLength 20, 12 bytes held and a 10-byte chunk arriving, ln is
                // 8. Those 8 bytes finish the frame and the remaining 2 start the next chunk.
                int size = data.length + frameBuffer.position();
                if (size > frameLength) {
                    int ln = frameLength - frameBuffer.position();

                    byte[] next = new byte[ln];
                    System.arraycopy(data, 0, next, 0, ln);
                    frameBuffer.put(next);
                    tryCompleteFrame(frameBuffer);
                    frameBuffer = null;

                    byte[] rest = new byte[data.length - ln];
                    System.arraycopy(data, ln, rest, 0, rest.length);
                    receiveFragment(rest);

                } else {
                    frameBuffer.put(data);
                }
            }
        }

        // Completes a frame whose last chunk filled it exactly. A frame that is still short stays
        // open for the next notification.
        if (tryCompleteFrame(frameBuffer)) {
            frameBuffer = null;
        }
    }

    /**
     * Accepts the frame only when exactly frameLength bytes are held and the last one is 0x7D. The
     * copy trims the unused tail of the backing array.
     */
    private boolean tryCompleteFrame(ByteBuffer buffer) {
        if (buffer == null) return false;

        byte[] all = Arrays.copyOf(buffer.array(), buffer.position());
        int last = ByteUtils.toUnsigned(all[all.length - 1]);
        if (last == 0x7D && buffer.position() == this.frameLength) {
            BgmPacket packet = new BgmPacket(all);
            handleBgmPacket(packet);
            return true;
        }

        return false;
    }

    /**
     * Checks only the two delimiter bytes, not the length or the CRC.
     */
    private boolean isCompleteFrame(byte[] data) {
        if (data == null || data.length == 0) return false;

        int first = ByteUtils.toUnsigned(data[0]);
        int last = ByteUtils.toUnsigned(data[data.length - 1]);
        return first == 0x7B && last == 0x7D;
    }

    /**
     * The content length sits at bytes 7 and 8, after the header, four address bytes and two code
     * bytes, so shorter input returns 0. Casting to Buffer binds position(int) to the method that
     * also exists on Java 8 runtimes.
     */
    private int readFrameLength(byte[] data) {
        if (data.length < 9) {
            return 0;
        }
        ByteBuffer bb = ByteBuffer.wrap(data).order(ByteOrder.BIG_ENDIAN);
        ((Buffer) bb).position(7);
        return ByteUtils.shortToUnsigned(bb.getShort());
    }

}
