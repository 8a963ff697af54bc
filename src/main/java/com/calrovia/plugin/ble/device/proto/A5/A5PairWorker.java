/*
 * Drives the pairing handshake with an A5-protocol BLE device. After connecting it reads device
 * information, resets and enables notifications, then exchanges an auth response, a random-code
 * check and a pair-confirm result with the device, and reports each app-facing step through
 * LSDevicePairSetting callbacks. The steps come from a fixed queue built in createPairMsgQueue.
 * handleProtocolWorkingflow performs the step named by currentWorkingflow, and GATT callbacks,
 * decoded device packets (analyzeDataPacket and the login listener) and app pushes
 * (postPushMessage) move it along. Outgoing replies reuse the package id and version of the last
 * decoded device package. Refusals, failed checks, device cancel commands and disconnects report
 * an integer result through callbackDevicePairedResults.
 */
package com.calrovia.plugin.ble.device.proto.A5;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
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
import com.calrovia.plugin.ble.data.tracker.ATDataProfile;
import com.calrovia.plugin.ble.data.tracker.ATDeviceData;
import com.calrovia.plugin.ble.data.tracker.ATLoginInfo;
import com.calrovia.plugin.ble.data.tracker.ATPairConfirmInfo;
import com.calrovia.plugin.ble.data.tracker.ATPairConfirmRequest;
import com.calrovia.plugin.ble.data.tracker.ATPairConfirmState;
import com.calrovia.plugin.ble.data.tracker.ATUserInfo;
import com.calrovia.plugin.ble.data.tracker.setting.ATStatusControlSetting;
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
import com.calrovia.plugin.ble.link.gatt.CharacteristicAction;
import com.calrovia.plugin.ble.link.gatt.ConnectStateConverter;
import com.calrovia.plugin.ble.link.gatt.DisconnectReason;
import com.calrovia.plugin.ble.link.gatt.GattConfig;
import com.calrovia.plugin.ble.link.gatt.GattConnection;
import com.calrovia.plugin.ble.link.gatt.GattOperation;
import com.calrovia.plugin.ble.link.gatt.GattServiceInfo;
import com.calrovia.plugin.ble.link.gatt.GattWriteResult;
import com.calrovia.plugin.ble.link.log.LogType;
import com.calrovia.plugin.ble.utils.ByteUtils;
import com.calrovia.plugin.ble.utils.AddressUtils;
import com.calrovia.plugin.ble.utils.DataParseUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.UUID;

/**
 * A5协议设备配对协议类
 */
public class A5PairWorker extends BaseDeviceProtocol
{

    /**
     * Last package decoded from the device. Its package id tags each reply built in
     * handleProtocolWorkingflow and loginResp, so it must be non-null before any reply is encoded;
     * the login package sets it at the latest.
     */
    DataPackage currentDataPackage;
    /**
     * Created anew in onConnected around decodeListener. It splits incoming notifications into
     * packages and also wraps outgoing payloads with a package id and version.
     */
    ProtoDecoder mDecoder;
    /**
     * Cleared on connect and set only by a successful login package. Together with isSetNotifyDone
     * it gates the pair request sent to the app.
     */
    boolean isLoginSuccess;
    /**
     * Payload of the login package, passed to the app as the object of the PairRequest callback.
     */
    ATLoginInfo loginInfo;

    /**
     * Random code read from the device's 0x7B packet, and compared with userRandom in the
     * random-check step.
     */
    private String deviceRandom = "0";
    /**
     * Code last accepted from the app, or deviceRandom itself in pair mode 5. setPairingRandom
     * also compares new input against it to detect a repeated entry outside the check step.
     */
    private String userRandom = "N";
    /**
     * The app's answer to the pair confirm, reset on connect. It decides whether user data is
     * written and whether the final result is 0 or -1.
     */
    private boolean userPairConfirmSuccess = false;


    public A5PairWorker(String deviceAddress)
    {
        super(deviceAddress);
    }

    /**
     * Receives decoder output. Ordinary packages go to analyzeDataPacket, invalid data ends
     * pairing with result -1, and a successful login package can start the pair request.
     */
    private DecodeListener decodeListener = new DecodeListener()
    {
        @Override
        public void onSuccess(DataPackage dataPackage)
        {
            // Stored first, so any reply built while this packet is analysed reuses its package
            // id.
            currentDataPackage = dataPackage;
            //解析数据包
            analyzeDataPacket(dataPackage);
        }

        @Override
        public void onDataInvaild()
        {
            // Invalid data reports pair result -1 and then drops the link.
            cancelDeviceConnected(DisconnectReason.Cancel, -1);
        }

        @Override
        public void onLoginPackage(String mac, DataPackage dataPackage)
        {
            // A failed login package is handled like invalid data: result -1, then disconnect.
            if (!dataPackage.isSuccess())
            {
                onDataInvaild();
                return;
            }
            // The auth response answers this login with its package id and version. The pair
            // request needs both the login and the notifications; whichever comes second sends it.
            currentDataPackage = dataPackage;
            // onConnected clears this to null, so no reply in this session is encoded with a
            // version from an earlier connection.
            currentCmdVersion = dataPackage.getVersion();
            loginInfo = new ATLoginInfo(dataPackage.getPayload());
            isLoginSuccess = true;
            // Replays the EnableDone branch with null UUIDs; that branch reads neither UUID.
            if (isSetNotifyDone)
            {
                postCharacteristicActionStateChange(CharacteristicAction.EnableDone, null, null);
            }
        }
    };


    /**
     * Empty: this worker sends no file data.
     */
    @Override
    protected void syncNextFile(String deviceAddress)
    {

    }

    /**
     * 解析数据包
     *
     * @param dataPackage 接收到的数据包
     */
    final void analyzeDataPacket(DataPackage dataPackage)
    {

        // The command arrives as a hex string: "7B" parses to 123 and "E3" to 227. A non-hex
        // command makes parseInt throw NumberFormatException.
        int cmdValue = Integer.parseInt(dataPackage.getCommand(), 16);
        // 0x7B carries the device random code, taken from the data after its first six hex
        // characters (three bytes) and read back as text. It is accepted only right after the auth
        // response; in any other step pairing is cancelled with result -1.
        if (cmdValue == 0x7B)
        {

            //获取随机码
            deviceRandom = ByteUtils.bytesToString(ByteUtils.hexStringToBytes(dataPackage.getData().substring(6)));
            // Only from the auth-response step does the flow move on to
            // WRITE_RANDOM_NUMBER_CHECK_RESULT. setPairingRandom requires that step before it will
            // send the check.
            if (currentWorkingflow == BleOperationState.WRITE_AUTH_RESPONSE)
            {
                currentWorkingflow = getNextWorkingflow();
                String message = "random number=" + deviceRandom + "; pairMode=" + getCurrentDevice().getPairMode() + ", action=" + currentWorkingflow;
                printLogMessage(getGeneralLogInfo(mDeviceAddress, message, LogType.Pair_Results,null,true));
                // Pair mode 5 skips the app: passing deviceRandom to setPairingRandom makes
                // userRandom equal to it, so the check that is sent reports a match. Other modes
                // ask the app to confirm the code and then wait for postPushMessage.
                if (getCurrentDevice().getPairMode() == 5)
                {
                    //该配对模式下直接使用设备随机码
                    setPairingRandom(deviceRandom);
                } else
                {
                    //发送配对随机码
                    LSDevicePairSetting devicePairSetting = new LSDevicePairSetting(mDeviceAddress);
                    devicePairSetting.setPairCmd(LSPairCommand.RandomCodeConfirm);
                    devicePairSetting.setObj(deviceRandom);
                    callbackDeviceData(devicePairSetting);
                }
            } else
            {
                String message = "pairing exception,cancel" + currentWorkingflow;
                printLogMessage(getGeneralLogInfo(mDeviceAddress, message, LogType.Warning_Message,null,true));
                //取消配对
                cancelDeviceConnected(DisconnectReason.Cancel, -1);
            }
        } else if (cmdValue == 0xE3)
        {

            //获取配对状态
            int state = 0;
            // oDevice may be null; the log concatenates it directly, so a null parse result falls
            // through to state 0.
            ATDeviceData oDevice = ATDataProfile.parseData(dataPackage.getSourceData(), mDeviceAddress);
            String message = "#" + oDevice + ", action=" + currentWorkingflow;
            printLogMessage(getGeneralLogInfo(mDeviceAddress, message, LogType.Data_Parse,null,true));
            // A parse result of any other type also leaves state at 0, so it too leads to the app
            // confirm.
            if (oDevice != null && oDevice instanceof ATPairConfirmRequest)
            {
                state = ((ATPairConfirmRequest) oDevice).getStatus();
            }
            // Steps the message queue on by one, and only when the flow is in the random-check
            // step.
            if (currentWorkingflow == BleOperationState.WRITE_RANDOM_NUMBER_CHECK_RESULT)
            {
                getNextWorkingflow();
            }
            // Status 0 asks the app to confirm pairing. Any other status ends pairing with result
            // 15.
            if (state == 0)
            {
                //通知app进行配对确认
                LSDevicePairSetting devicePairSetting = new LSDevicePairSetting(mDeviceAddress);
                devicePairSetting.setObj(null);
                devicePairSetting.setPairCmd(LSPairCommand.PairConfirm);
                callbackDeviceData(devicePairSetting);
            } else
            {
                cancelDeviceConnected(DisconnectReason.Cancel, 15);
            }
        } else if (cmdValue == 0x50)
        {
            // 0x50 from the device ends pairing with result 0 and drops the link.
            cancelDeviceConnected(DisconnectReason.Cancel, 0);
        }
    }

    /**
     * 结束配对，并发送信号给主调类，进行界面回调
     */
    private void callbackDevicePairedResults(int pairResults)
    {
        // Cancels the pending task timeout, then reports the result with the device info attached.
        cancelTaskTimeout();
        LSDevicePairSetting devicePairSetting = new LSDevicePairSetting(mDeviceAddress);
        devicePairSetting.setObj(pairResults);
        devicePairSetting.setPairCmd(LSPairCommand.PairResults);
        devicePairSetting.setDevice(this.mDeviceInfo);
        callbackDeviceData(devicePairSetting);
    }

    /**
     * 取消设备连接，并返回配对结果
     */
    private void cancelDeviceConnected(DisconnectReason reason, int pairResults)
    {
        // The result goes out before the link is cancelled.
        callbackDevicePairedResults(pairResults);
        cancelDeviceConnected(reason);
    }

    /**
     * 创建配对队列
     */
    private Queue<ProtocolMessage> createPairMsgQueue()
    {
        // Order matters, because the callbacks each advance one step. For example, DisableDone
        // moves DISABLE_CHARACTERISTIC on to ENABLE_CHARACTERISTIC. onConnected removes the first
        // entry, READ_DEVICE_INFO, to start the flow.
        Queue<ProtocolMessage> oProtocolMessageQueue = new LinkedList<ProtocolMessage>();
        //读取设备信息
        ProtocolMessage protocolMessage_2 = new ProtocolMessage(BleOperationState.READ_DEVICE_INFO);
        //关闭监听通道
        ProtocolMessage protocolMessage_3 = new ProtocolMessage(BleOperationState.DISABLE_CHARACTERISTIC);
        //打开监听通道
        ProtocolMessage protocolMessage_4 = new ProtocolMessage(BleOperationState.ENABLE_CHARACTERISTIC);
        //发送配对信息确认
        ProtocolMessage protocolMessage_5 = new ProtocolMessage(BleOperationState.WRITE_AUTH_RESPONSE);
        //发送随机码校验结果
        ProtocolMessage protocolMessage_6 = new ProtocolMessage(BleOperationState.WRITE_RANDOM_NUMBER_CHECK_RESULT);
        //返回配对是否成功
        ProtocolMessage protocolMessage_7 = new ProtocolMessage(BleOperationState.WRITE_PAIR_CONFIRM_RESULT);
        //发送配对结果
        ProtocolMessage protocolMessage_8 = new ProtocolMessage(BleOperationState.PROCESSING_PAIRED_RESULTS);
        //断开连接
         ProtocolMessage protocolMessage_9 = new ProtocolMessage(BleOperationState.WRITE_DISCONNECT);


        oProtocolMessageQueue.add(protocolMessage_2);
        oProtocolMessageQueue.add(protocolMessage_3);
        oProtocolMessageQueue.add(protocolMessage_4);
        oProtocolMessageQueue.add(protocolMessage_5);
        oProtocolMessageQueue.add(protocolMessage_6);
        oProtocolMessageQueue.add(protocolMessage_7);
        oProtocolMessageQueue.add(protocolMessage_8);
         oProtocolMessageQueue.add(protocolMessage_9);
        return oProtocolMessageQueue;
    }


    /**
     * 处理协议工作流程
     *
     * @param action 当前操作工作流
     */
    private void handleProtocolWorkingflow(BleOperationState action)
    {
        // A null action is logged and ignored; nothing is sent.
        if (action == null)
        {
            String message = "failed to handle msg action,is null.";
            printLogMessage(getGeneralLogInfo(mDeviceAddress, message, LogType.Warning_Message,null,true));
            return;
        }
        // Queues reads of five device-information characteristics by short UUID. ReadDone in
        // postCharacteristicActionStateChange then decides the next step.
        if (action == BleOperationState.READ_DEVICE_INFO)
        {
            List<String> list = new ArrayList<>();
            list.add("2A23");
            list.add("2A27");
            list.add("FCC8");
            list.add("2A28");
            list.add("2A24");
            readCharacteristic(list);
        } else if (action == BleOperationState.RESET_MTU)
        {
            // RESET_MTU has no work here and passes straight on to the next step.
            handleProtocolWorkingflow(getNextWorkingflow());
        } else if (action == BleOperationState.DISABLE_CHARACTERISTIC)
        {
            // Only A501 is disabled. DisableDone then moves to the enable step.
            List<String> characteristics = new ArrayList<>();
            characteristics.add("A501");
            disableCharacteristic(characteristics,mDeviceGattService.getCharacteristicQueue());
        } else if (action == BleOperationState.ENABLE_CHARACTERISTIC)
        {
            // Called with a null list and the characteristic queue built in onConnected. Its
            // EnableDone, together with the login package, triggers the pair request.
            enableCharacteristic(null,mDeviceGattService.getCharacteristicQueue());
        } else if (action == BleOperationState.WRITE_AUTH_RESPONSE)
        {
            // Maps the pair mode to the auth value: mode 4 gives 4, mode 5 gives 5, and any other
            // mode (for example 1) gives 3.
            int pairMode = this.getCurrentDevice().getPairMode();
            int pairResult = 3;
            if (pairMode == 4)
                pairResult = 4;
            else if (pairMode == 5)
                pairResult = 5;
            // Replies under the stored login package's id and version, with command tag 1.
            byte[] data = AppCategoryCodec.encodeAuthResponse(this.currentCmdVersion, pairResult);
            String packageId = currentDataPackage.getPackageId();
            byte[] sendBytes = mDecoder.encodePackage(packageId, data,currentCmdVersion);
            writeCommandToDevice(sendBytes, 1, null);
        } else if (action == BleOperationState.WRITE_RANDOM_NUMBER_CHECK_RESULT)
        {
            //验证随机码
            boolean result = deviceRandom.equals(userRandom);
            Log.e("LS-BLE", "random number verify >> " + deviceRandom + "; compare=" + userRandom + "; isok?" + result);
            // Example: device "1234" against user "1234" encodes a match, while device "1234"
            // against the initial "N" encodes a mismatch. The reply is tagged 123, which is 0x7B.
            byte[] data = AppCategoryCodec.encodeRandomCheckResult(userRandom, result);
            String packageId = currentDataPackage.getPackageId();
            byte[] sendBytes = mDecoder.encodePackage(packageId, data,currentCmdVersion);
            writeCommandToDevice(sendBytes, 123, null);
        } else if (action == BleOperationState.RECEIVE_CONFIRM_PAIR)
        {
            //APP进行确认配对操作
            LSDevicePairSetting devicePairSetting = new LSDevicePairSetting(mDeviceAddress);
            // Sends the same PairConfirm callback as the 0xE3 packet. RECEIVE_CONFIRM_PAIR is not
            // among the steps createPairMsgQueue queues.
            devicePairSetting.setObj(null);
            devicePairSetting.setPairCmd(LSPairCommand.PairConfirm);
            callbackDeviceData(devicePairSetting);
        } else if (action == BleOperationState.WRITE_PAIR_CONFIRM_RESULT)
        {
            // Only a confirmed pair writes user data. A refusal ends pairing with result 2.
            if (this.userPairConfirmSuccess)
            {
                //配对成功，将用户信息写入设备
                float weight = 60;
                // Defaults of 60 and 1.75 are sent when the device info carries no user; otherwise
                // the user's weight and height replace them.
                float height = (float) 1.75;
                ATUserInfo user = mDeviceInfo.getUserInfo();
                if (user != null)
                {
                    weight = (float) user.getWeight();
                    height = (float) user.getHeight();
                    String message = "pairing,update user info=" + user.toString();
                    printLogMessage(getGeneralLogInfo(mDeviceAddress, message, LogType.Warning_Message,null,true));
                }
                byte[] data = AppCategoryCodec.encodePairConfirmResult(this.userPairConfirmSuccess, weight, height);
                String packageId = currentDataPackage.getPackageId();
                byte[] sendBytes = mDecoder.encodePackage(packageId, data,currentCmdVersion);
                // Tag 227 equals 0xE3, the command postCharacteristicWrite waits for before moving
                // on to PROCESSING_PAIRED_RESULTS.
                writeCommandToDevice(sendBytes, 227, null);
            } else
            {
                //未配对取消连接
                cancelDeviceConnected(DisconnectReason.Cancel, 2);
            }
        } else if (action == BleOperationState.PROCESSING_PAIRED_RESULTS)
        {
            // Final result: 0 after a confirmed pair, otherwise -1. callbackDevicePairedResults
            // also cancels the task timeout.
            if (this.userPairConfirmSuccess)
            {
                //配对成功回调
                callbackDevicePairedResults(0);
            } else
            {
                //配对失败回调
                callbackDevicePairedResults(-1);
            }
        } else
        {
            // Any other state, including WRITE_DISCONNECT, only logs a warning.
            String message = "failed to handle msg action,undefined=" + action;
            printLogMessage(getGeneralLogInfo(mDeviceAddress, message, LogType.Warning_Message,null,true));
        }
    }

    /**
     * 登陆重置操作
     */
    private void loginReset()
    {
        // Status control setting 0, wrapped under the fixed package id "8000" instead of a device
        // package id. Its command tag comes from the setting.
        ATStatusControlSetting setting = new ATStatusControlSetting(0);
        byte[] dataBytes = setting.encodeCmdBytes();
        byte[] sendBytes = mDecoder.encodePackage("8000", dataBytes,currentCmdVersion);
        this.writeCommandToDevice(sendBytes, setting.getCmd(), null);
    }

    /**
     * 发送登陆响应
     */
    final void loginResp()
    {
        // Login response "01" answers the stored package by its id and version, with command tag
        // 1.
        byte[] data = AppCategoryCodec.encodeLoginResponse("01", currentCmdVersion);
        String packageId = currentDataPackage.getPackageId();
        byte[] sendBytes = mDecoder.encodePackage(packageId, data,currentCmdVersion);
        writeCommandToDevice(sendBytes, 1, null);
    }

    /**
     * 更新当前设备连接信息,并通报发送蓝牙状态
     *
     * @param connectState 设备最新的连接状态
     */
    private void updateDeviceConnectState(LSConnectState connectState)
    {
        // Only these four states are forwarded, converted by their status code. Any other state is
        // dropped.
        if (LSConnectState.ConnectSuccess == connectState
                || LSConnectState.Disconnect == connectState
                || LSConnectState.ConnectFailure == connectState
                || LSConnectState.Connecting == connectState)
        {

            callbackConnectState(ConnectStateConverter.fromStatus(connectState.getStatus()));

        }
    }

    /**
     * 添加事件到命令队列中，并进行处理
     */
    final synchronized void writeCommandToDevice(byte[] packet, int cmd, String packageId)
    {


        // Queues the packet for the A5 write characteristic as a write with response. The cmd and
        // packageId go with it, and write results later report the cmd.
        addRsponsePacket(packet, BleUuids.PEDOMETER_SERVICE_UUID_A5, BleUuids.PEDOMETER_A5_WRITE_CHARACTERISTIC_UUID, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT, cmd, packageId);
        // Then drives the GATT queue, so the packet is dispatched without waiting for another
        // event.
        handleNextBluetoothGattEvent();
    }

    @Override
    public void init(Context context, Handler handler, GattConfig config)
    {
        super.init(context, handler, config);
    }

    @Override
    public void onCancel(int reason)
    {
        super.onCancel(reason);
    }

    @Override
    public void onConnected(GattConnection connection, GattServiceInfo serviceInfo, int status)
    {
        super.onConnected(connection, serviceInfo, status);
        // The connection params are cast to LSDeviceInfo, so any other type throws
        // ClassCastException.
        mDeviceInfo = (LSDeviceInfo) connection.getParams();
        updateDeviceConnectState(LSConnectState.ConnectSuccess);
        // Resets per-connection state, so values from an earlier session cannot satisfy the login,
        // notify or confirm checks.
        isLoginSuccess = false;
        currentCmdVersion = null;
        isSetNotifyDone = false;
        mDecoder = new A5ProtoDecoder(mDeviceAddress, decodeListener);
        userPairConfirmSuccess = false;
        LSProtocolType protocolType = UpgradeFileManager.getInstance().getProtocolType(serviceInfo.getServiceUuid());
        // An unknown service stops here. Connection success is still reported, but no pairing step
        // starts.
        if (protocolType == LSProtocolType.Unknown)
        {
            String message = "failed to parse protocol,undefined service = " + (serviceInfo.getServiceUuid() == null ? "null" : serviceInfo.getServiceUuid().toString());
            printLogMessage(getGeneralLogInfo(mDeviceAddress, message, LogType.Warning_Message,null,true));
            callbackConnectState(ConnectStateConverter.ConnectSuccess);
            return;
        }
        // Builds the characteristic queue that the disable and enable steps use later.
        Queue characteristics = AddressUtils.buildCharacteristicQueue(serviceInfo.getCharacteristics(), protocolType);
        mDeviceGattService.setCharacteristicQueue(characteristics);
        String message = "protocol=" + protocolType + "; characteristics{" + AddressUtils.formatCharacteristics(characteristics) + "}";
        printLogMessage(getGeneralLogInfo(mDeviceAddress, message, LogType.Data_Parse,null,true));
        mDeviceInfo.setProtocolType(protocolType.toString());
        currentProtocolMessageQueue = createPairMsgQueue();
        // Takes the first step, READ_DEVICE_INFO, and runs it. Later steps are pulled along by the
        // callbacks.
        currentProtocolMessage = currentProtocolMessageQueue.remove();
        currentWorkingflow = currentProtocolMessage.getOperationState();
        handleProtocolWorkingflow(currentWorkingflow);
    }

    @Override
    public void onDisconnect(DisconnectReason reason)
    {
        super.onDisconnect(reason);
        // After the base handling, any disconnect reports pair result -1.
        callbackDevicePairedResults(-1);
    }

    @Override
    protected boolean getReconnectPermission(int status)
    {
        // A dropped link is never reconnected by this worker.
        return false;
    }

    
    @Override
    protected boolean checkFileDataPrintPermission(UUID serviceUUID, int cmd, byte[] mData)
    {
        return true;
    }

    @Override
    protected void postCharacteristicChange(UUID serviceUUID, UUID characteristicUUID, byte[] mData)
    {
        // Only notifications from the A5 service reach the decoder; all others are ignored.
        if (serviceUUID != null && serviceUUID.equals(BleUuids.PEDOMETER_SERVICE_UUID_A5))
        {
            mDecoder.decodePackage(characteristicUUID, mData, "AA01");
        }
    }

    @Override
    protected void postCharacteristicRead(UUID serviceUUID, UUID charactericUUID, byte[] data)
    {
        // Device-information reads are parsed and the GATT queue is advanced. The system-id value
        // also sets the device id, as hex, and the serial number.
        if (BleUuids.DEVICEINFO_SERVICE_UUID.equals(serviceUUID))
        {
            parseCharacteristicReadResults(serviceUUID, charactericUUID, data);
            handleNextBluetoothGattEvent();
            if (BleUuids.DEVICEINFO_SERVICE_SYSTEM_ID_CHARACTERISTIC_UUID.equals(charactericUUID))
            {
                mDeviceInfo.setDeviceId(ByteUtils.bytesToHex(data));
                mDeviceInfo.setDeviceSn(AppCategoryCodec.decodeSn(data));
            }
        } else if (BleUuids.CHARACTERISTIC_UUID_ANCS_TEXT_READ.equals(charactericUUID))
        {
            // Battery level is read from the ANCS text characteristic.
            ATBatteryInfo battery = new ATBatteryInfo(data);
            mDeviceInfo.setBattery(battery.getBattery());
            handleNextBluetoothGattEvent();
        }
    }

    @Override
    protected void postCharacteristicWrite(UUID serviceUUID, UUID characteristicUUID, byte[] data,
                                           GattWriteResult writeResult)
    {

        // Advances the GATT queue after every write, then checks whether this was the last packet
        // of the confirm write.
        handleNextBluetoothGattEvent();
        if (BleOperationState.WRITE_PAIR_CONFIRM_RESULT == currentWorkingflow)
        {

            if (writeResult != null)
            {
                if (writeResult.getCmd() == 0xE3)
                {
                    // A multi-packet write is complete when index equals count, for example packet
                    // 2 of 2. Only then does the flow move on to PROCESSING_PAIRED_RESULTS.
                    if (writeResult.getIndex() == writeResult.getCount())
                    {

                        handleProtocolWorkingflow(getNextWorkingflow());
                    }
                }
            }
        }
    }

    @Override
    protected void postCharacteristicActionStateChange(CharacteristicAction action, UUID serviceUUID,
                                                       UUID characteristicUUID)
    {
        if (CharacteristicAction.ReadDone == action)
        {
            // In the read-info step, read completion either ends pairing or moves to the disable
            // step. In any other step it only advances the GATT queue.
            if (BleOperationState.READ_DEVICE_INFO == currentWorkingflow)
            {
                // An old product without system pair confirm ends pairing with result 0 right
                // after the reads.
                if (isOldProduct() && mDeviceInfo.isSystemPairConfirm() == false)
                {
                    cancelDeviceConnected(DisconnectReason.Cancel, 0);
                } else
                {
                    handleProtocolWorkingflow(getNextWorkingflow());
                }
            } else
            {
                handleNextBluetoothGattEvent();
            }
        } else if (CharacteristicAction.DisableDone == action)
        {
            // Disabling is done, so move on to the enable step.
            handleProtocolWorkingflow(getNextWorkingflow());
        } else if (CharacteristicAction.EnableDone == action)
        {
            // Recorded so that a login package arriving later can replay this branch.
            this.isSetNotifyDone = true;
            // The pair request goes to the app only when notifications are enabled and login has
            // succeeded; isLoginSuccess is reset to false on connect and set by the login package.
            if (isLoginSuccess && currentWorkingflow == BleOperationState.ENABLE_CHARACTERISTIC)
            {
                // Advances from the enable step. Only WRITE_AUTH_RESPONSE sends the request with
                // loginInfo; the flow then waits for setPairingRequest.
                currentWorkingflow = this.getNextWorkingflow();
                if (currentWorkingflow == BleOperationState.WRITE_AUTH_RESPONSE)
                {
                    //发送配对请求
                    LSDevicePairSetting devicePairSetting = new LSDevicePairSetting(mDeviceAddress);
                    devicePairSetting.setObj(loginInfo);
                    devicePairSetting.setPairCmd(LSPairCommand.PairRequest);
                    callbackDeviceData(devicePairSetting);
                }
            }
        }
    }

    @Override
    protected String getWriteCharacteristicStatus()
    {
        return null;
    }

    @Override
    protected void postHandleMessage(Message msg)
    {

    }

    @Override
    protected void postGattOperationTimeout(CharacteristicAction action, GattOperation operation)
    {

    }

    @Override
    protected void postMtuChanged(BluetoothGatt gatt, int mtu, int status)
    {

    }

    @Override
    protected void postPushMessage(DeviceSessionInfo sessionInfo)
    {
        // Pushes without a pair setting are ignored.
        if (sessionInfo == null || sessionInfo.getPairSetting() == null)
            return;
        LSDevicePairSetting devicePairSetting = sessionInfo.getPairSetting();
        LSPairCommand command = devicePairSetting.getPairCmd();
        Object data = devicePairSetting.getObj();
        String message = "push pairing msg=" + data + ", cmd=" + command;
        printLogMessage(getGeneralLogInfo(mDeviceAddress, message, LogType.Operating_Msg,null,true));
        // Each command is accepted only with its matching object type: a String code, an
        // ATPairConfirmInfo, or a Boolean. A mismatch falls through to the warning.
        if (LSPairCommand.RandomCodeConfirm == command && data instanceof String)
        {
            //app端输入配对随机码，交互验证
            setPairingRandom((String) data);
        } else if (LSPairCommand.PairConfirm == command && data instanceof ATPairConfirmInfo)
        {
            //确认手动配对结果
            ATPairConfirmInfo pairConfirm = (ATPairConfirmInfo) data;
            // Any confirm state other than Success counts as a refusal.
            setPairingConfirm(pairConfirm.getConfirmState() == ATPairConfirmState.Success);
        } else if (LSPairCommand.PairRequest == command && data instanceof Boolean)
        {
            //确认配对请求发送
            setPairingRequest((boolean) data);
        } else
        {
            String messageg = "undefined pair command=" + command;
            printLogMessage(getGeneralLogInfo(mDeviceAddress, messageg, LogType.Warning_Message,null,true));
        }
    }


    //region ================对外提供操作接口 BEGIN================

    /**
     * app端进行手动配对确认结果
     *
     * @param result true配对成功，false配对失败
     */
    public void setPairingConfirm(boolean result)
    {
        // Ignored outside the confirm step, so an answer that arrives early or late changes
        // nothing.
        if (currentWorkingflow == BleOperationState.WRITE_PAIR_CONFIRM_RESULT)
        {
            this.userPairConfirmSuccess = result;
            handleProtocolWorkingflow(currentWorkingflow);
        }
    }

    /**
     * 输入配对随机码
     *
     * @param userRandomCode 配对随机码
     * @return 配对随机码是否合法 1配对码合法 12重复随机码 13非法随机码
     */
    public int setPairingRandom(String userRandomCode)
    {
        // In the check step the code is stored and the check is sent at once. Result 1 means only
        // that the code was accepted, not that it matched.
        if (currentWorkingflow == BleOperationState.WRITE_RANDOM_NUMBER_CHECK_RESULT)
        {
            this.userRandom = userRandomCode;
            handleProtocolWorkingflow(currentWorkingflow);
            return 1;
        } else
        {

            // Outside the check step nothing is sent. The result is 12 if the input equals the
            // last stored code (for example "1234" entered twice), otherwise 13.
            String prefixRandom = this.userRandom;
            if (prefixRandom != null && userRandomCode != null && userRandomCode.equals(prefixRandom))
            {
                String message = "device pair,app input repeat random code";
                printLogMessage(getGeneralLogInfo(mDeviceAddress, message, LogType.Warning_Message,"",true));
                return 12;//device pair,app input repeat random code
            } else
            {
                String message = "device unrequest,app input random code:" + userRandomCode;
                printLogMessage(getGeneralLogInfo(mDeviceAddress, message, LogType.Warning_Message,"",true));
                return 13;//device unrequest,app input random code
            }
        }
    }

    //endregion ============对外提供操作接口 END============

    /**
     * 设置配对信息发送确认
     *
     * @param sendConfirm true发送配对确认，false不发送配对确认
     */
    public void setPairingRequest(boolean sendConfirm)
    {
        // Accepted only while the flow waits in WRITE_AUTH_RESPONSE, the step it was in when the
        // pair request went to the app.
        if (currentWorkingflow == BleOperationState.WRITE_AUTH_RESPONSE)
        {
            if (sendConfirm)
            {
                // A yes sends the auth response; a no disconnects instead.
                handleProtocolWorkingflow(currentWorkingflow);
            } else
            {
                //app终止配对，取消连接
                this.disconnect();
            }
        } else
        {
            String message = "failed to send pair request confirm,status error" + currentWorkingflow;
            printLogMessage(getGeneralLogInfo(mDeviceAddress, message, LogType.Warning_Message,null,true));
        }
    }

}
