/*
 * Drives pairing with a scale over BLE as a fixed sequence of workflow steps. onConnected resets
 * per-connection state, builds the step queue and runs its first step through handleWorkflowStep.
 * Each step reads characteristics, toggles notifications or queues one write. The GATT callbacks
 * for write done, read done, notify enable or disable done and incoming packets then decide
 * whether to advance with getNextWorkingflow, re-run the current step, or wait for a reply from
 * the device. Incoming packets are acknowledged, parsed into ScaleMsg subtypes and dispatched by
 * command code, and the bind response ends the session by reporting a pair result and
 * disconnecting.
 */
package com.calrovia.plugin.ble.device.proto.scale;

import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.calrovia.plugin.ble.data.LSConnectState;
import com.calrovia.plugin.ble.data.LSDeviceInfo;
import com.calrovia.plugin.ble.data.LSDevicePairSetting;
import com.calrovia.plugin.ble.data.LSPairCommand;
import com.calrovia.plugin.ble.data.bpm.BPTimeSetting;
import com.calrovia.plugin.ble.data.scale.LSScaleCmd;
import com.calrovia.plugin.ble.data.scale.WSUserInfoSetting;
import com.calrovia.plugin.ble.data.tracker.ATUserInfo;
import com.calrovia.plugin.ble.device.logic.filesync.DeviceSessionInfo;
import com.calrovia.plugin.ble.device.proto.BaseDeviceProtocol;
import com.calrovia.plugin.ble.device.proto.BleOperationState;
import com.calrovia.plugin.ble.device.proto.BleUuids;
import com.calrovia.plugin.ble.device.proto.ProtocolMessage;
import com.calrovia.plugin.ble.device.proto.scale.message.BindMsg;
import com.calrovia.plugin.ble.device.proto.scale.message.CommandPacket;
import com.calrovia.plugin.ble.device.proto.scale.message.LoginMsg;
import com.calrovia.plugin.ble.device.proto.scale.message.RegisterMsg;
import com.calrovia.plugin.ble.device.proto.scale.message.ScaleMsg;
import com.calrovia.plugin.ble.device.proto.scale.message.ScalePacket;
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

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.UUID;

public class ScaleProtocol extends BaseDeviceProtocol {

	/**
	 * Service UUID of the current connection as a string, set in onConnected and used to pick out
	 * the matching notify characteristics when enabling or disabling them.
	 */
	private String logogram = null;
	/**
	 * First four bytes of the A6 feature characteristic, read as a big-endian int.
	 */
	private int notifyValue;
	/**
	 * Registration message built when the app pushes a new device ID; the REQUEST_DEVICE_ID step
	 * writes it, and a successful device ID response copies its ID into the device info.
	 */
	private RegisterMsg deviceIdMessage;
	/**
	 * Latest auth request from the device; the auth response and bind notice steps read its verify
	 * code and user number, so both steps need it to be set.
	 */
	private LoginMsg authRequest; //认证请求
	/**
	 * Most recently parsed incoming message, cleared on each new connection.
	 */
	private ScaleMsg lastMessage;
	public ScaleProtocol(String address) {
		super(address);
	}

	@Override
	protected void syncNextFile(String ymd) {
	}

	@Override
	protected void postCharacteristicWrite(UUID serviceUuid, UUID characteristicUuid, byte[] value,GattWriteResult writeMsg) {
		Log.e("LS-BLE", "postCharacteristicWrite >> " + currentWorkingflow + "; index=" + writeMsg.getIndex() + "; count=" + writeMsg.getCount() + "; cmd=" + writeMsg.getCmd());
		// A successful auth response write advances the workflow without kicking the GATT queue;
		// only a user-info or UTC-time step is then started, after 500 ms, and any other step is
		// left to later callbacks.
		if (writeMsg.getCmd() == LSScaleCmd.ResponseAuth.getValue() && writeMsg.isSuccess()) {
			this.currentWorkingflow = this.getNextWorkingflow();
			//处理当前步骤
			if (currentWorkingflow == BleOperationState.WRITE_UTC_TIME
					|| currentWorkingflow == BleOperationState.WRITE_USER_INFO) {
				// 延时处理当前步骤
				this.mWorkerHandler.postDelayed(new CurrentStepTask(this), 500L);
			}
			return;
		}
		// After a UTC time write the next step is delayed by 500 ms instead of running at once.
		if (currentWorkingflow == BleOperationState.WRITE_UTC_TIME) {            //写UTC时间后延时继续下一步
			this.mWorkerHandler.postDelayed(new NextStepTask(this), 500L);
			return;
		}
		
		// Every other completed write only lets the GATT operation queue move on; the workflow
		// itself is advanced by the handlers for the device's replies.
		this.handleNextBluetoothGattEvent();
	}

	@Override
    protected void postCharacteristicRead(UUID serviceUuid, UUID characteristicUuid, byte[] value) {
    	// Device Information service values go to the base parser; the battery level is the first
    	// byte read as unsigned, so 0xFF gives 255; the feature value is taken from its first four
    	// bytes.
    	if (BleUuids.DEVICEINFO_SERVICE_UUID.equals(serviceUuid))
    		this.parseCharacteristicReadResults(serviceUuid, characteristicUuid, value);
    	else if (BleUuids.CHARACTERISTIC_UUID_A6_BATTERY.equals(characteristicUuid) && value != null) 
    		mDeviceInfo.setBattery(ByteUtils.toUnsigned(value[0]));
    	else if (BleUuids.CHARACTERISTIC_UUID_A6_FEATURE.equals(characteristicUuid) && value != null)
    		notifyValue = ByteBuffer.wrap(value).order(ByteOrder.BIG_ENDIAN).getInt();

    	//处理下一个事件（读属性失败也认为需要执行下一步）
    	this.handleNextBluetoothGattEvent();
    }
	
	// 处理收到的设备返回值（蓝牙特征值变化消息） 
	@Override
    protected void postCharacteristicChange(UUID serviceUuid, UUID characteristicUuid, byte[] value) {
		// Every notification is wrapped as a packet before anything else is done with it.
		ScalePacket packet = new ScalePacket(value);
		// ACK packets from the device stop here, so they are never acknowledged back; every other
		// packet is acked with cmd 0 on the A6 ACK characteristic before its payload is parsed, so
		// even undefined payloads are acked.
		if (packet.isAckPacket())
			return;

		//回应
		this.handleWriteResult(0, ScalePacket.buildAck(true), BleUuids.CHARACTERISTIC_UUID_A6_WRITE_ACK);
		lastMessage = packet.getDataMsg();
		// A null message means the payload matched no known command; it is logged as a warning and
		// dropped.
		if (lastMessage == null) {
			String strlog = "#OnPacketException.Undefined=" + packet.toString();
			this.printLogMessage(this.getGeneralLogInfo(this.mDeviceAddress, strlog, LogType.Warning_Message, null, true));
			return;
		}

		// The casts rely on getDataMsg returning the matching subtype for each command code;
		// commands that parse but match none of these branches are ignored.
		if (lastMessage.getCmd() == LSScaleCmd.RequestAuth.getValue()) {
			// Kept because the auth response and bind notice steps read its verify code and user
			// number later.
			this.authRequest = (LoginMsg) lastMessage;
			this.handleAuthRequest(authRequest);
		} else if (lastMessage .getCmd() == LSScaleCmd.ResponseDeviceID.getValue()) {
			handleDeviceIdResponse((RegisterMsg) lastMessage);
		} else if (lastMessage .getCmd() == LSScaleCmd.ResponseSetting.getValue() ||lastMessage.getCmd() == LSScaleCmd.ResponseSettingBpm.getValue()) {
			this.handleSettingResponse((CommandPacket)lastMessage);
		} else if (lastMessage.getCmd() == LSScaleCmd.ResponseBind.getValue()) {
			this.handleBindResponse((BindMsg)lastMessage);
		}
	}
	
	@Override
	protected boolean getReconnectPermission(int connectTryCount) {
		// Reconnecting is allowed on every attempt, whatever the count.
		return true;
	}
	
	@Override
	public void init(Context context, Handler mainHandler, GattConfig bleConfig) {
		super.init(context, mainHandler, bleConfig);
	}

	@Override
	protected void postCharacteristicActionStateChange(CharacteristicAction action, UUID serviceUuid,UUID characteristicUuid) {
		// ReadDone comes once a batch of reads finishes: during READ_DEVICE_INFO that ends the
		// whole step, so the next workflow step starts; in any other step only the GATT queue
		// moves on.
		if (CharacteristicAction.ReadDone == action) {
			if (BleOperationState.READ_DEVICE_INFO != this.currentWorkingflow)   //如果不是读取DeviceInfo，那么继续执行下一个操作
				this.handleNextBluetoothGattEvent();
			else                                                                        //否则进行下一个workflow的操作
				this.handleWorkflowStep(getNextWorkingflow());
		} else if (CharacteristicAction.EnableDone == action) {
			// Enabling notifications also moves past ENABLE_CHARACTERISTIC, so the device-ID step
			// or the auth step becomes current.
			isSetNotifyDone = true;
			
			if (this.currentWorkingflow == BleOperationState.ENABLE_CHARACTERISTIC)
				this.currentWorkingflow = this.getNextWorkingflow();
			
			// The auth response runs at once only if the auth request came in earlier; otherwise
			// handleAuthRequest runs it when the request arrives while this step is current.
			if (this.currentWorkingflow == BleOperationState.WRITE_AUTH_RESPONSE && authRequest != null)
				this.handleWorkflowStep(this.currentWorkingflow);
			else {
				// For an unregistered device the app is asked for a device ID; the step itself
				// runs once postPushMessage supplies one.
				if (this.currentWorkingflow == BleOperationState.REQUEST_DEVICE_ID) {
					LSDevicePairSetting pairSetting = new LSDevicePairSetting(this.mDeviceAddress);
					pairSetting.setObj(null);
					pairSetting.setPairCmd(LSPairCommand.DeviceIdRequest);
					this.callbackDeviceData(pairSetting);
				}
			} 
		} else if (CharacteristicAction.DisableDone == action)
			this.handleWorkflowStep(getNextWorkingflow());
	}

	@Override
	public void onConnected(GattConnection mBluetoothGatt,GattServiceInfo mGattServiceInfo, int resultCode) {
		super.onConnected(mBluetoothGatt, mGattServiceInfo, resultCode);
		
		this.notifyConnectState(LSConnectState.ConnectSuccess);
		
		this.logogram = AddressUtils.uuidToString(mGattServiceInfo.getServiceUuid());
		// The connection's params are cast to LSDeviceInfo, so they must hold one.
		this.mDeviceInfo = (LSDeviceInfo) mBluetoothGatt.getParams();
		// Every per-connection field is cleared before the queue is built, so an auth request or
		// message left from an earlier connection cannot trigger a step.
		isSetNotifyDone = false;
		this.deviceIdMessage = null;
		this.authRequest = null;
		this.lastMessage = null;
		mDeviceInfo.setDeviceSn(null);
		// The queue is rebuilt for each connection because its contents depend on whether the
		// device is registered; its first entry becomes the current step and runs at once.
		this.currentProtocolMessageQueue = this.createWorkflowQueue();
		this.currentProtocolMessage = currentProtocolMessageQueue.remove();
		this.currentWorkingflow = currentProtocolMessage.getOperationState();
		this.handleWorkflowStep(this.currentWorkingflow);
	}

	@Override
	public void onDisconnect(DisconnectReason reason) {
		super.onDisconnect(reason);
	}

	@Override
	public void onCancel(int reason) {
		super.onCancel(reason);
	}
	
	/**
	 * Order matters: notifications are disabled and then re-enabled before any write, since
	 * replies come back through postCharacteristicChange; REQUEST_DEVICE_ID is added only for an
	 * unregistered device, so a registered one goes from ENABLE_CHARACTERISTIC straight to
	 * WRITE_AUTH_RESPONSE; bind notice comes after user info and UTC time, and
	 * WAITING_FOR_DISCONNECT closes the sequence.
	 */
	private Queue<ProtocolMessage> createWorkflowQueue() {
		Queue<ProtocolMessage> msgQueue = new LinkedList<ProtocolMessage>();

		ProtocolMessage readDeviceInfo = new ProtocolMessage(BleOperationState.READ_DEVICE_INFO);
		ProtocolMessage disable = new ProtocolMessage(BleOperationState.DISABLE_CHARACTERISTIC);
		ProtocolMessage enable = new ProtocolMessage(BleOperationState.ENABLE_CHARACTERISTIC);
		ProtocolMessage deviceId = new ProtocolMessage(BleOperationState.REQUEST_DEVICE_ID);
		ProtocolMessage authResp = new ProtocolMessage(BleOperationState.WRITE_AUTH_RESPONSE);
		ProtocolMessage bindNotice = new ProtocolMessage(BleOperationState.WRITE_BIND_NOTICE);
		ProtocolMessage userInfoMsg = new ProtocolMessage(BleOperationState.WRITE_USER_INFO);
		ProtocolMessage utcTime = new ProtocolMessage(BleOperationState.WRITE_UTC_TIME);

		ProtocolMessage waitForDisconnect = new ProtocolMessage(BleOperationState.WAITING_FOR_DISCONNECT);		// 最后一步，断开连接

		msgQueue.add(readDeviceInfo);			//开始时读取设备信息
		msgQueue.add(disable);
		msgQueue.add(enable);
		if (!this.isRegistered()) {
			msgQueue.add(deviceId);
		}
		msgQueue.add(authResp);
		msgQueue.add(userInfoMsg);
		msgQueue.add(utcTime);
		msgQueue.add(bindNotice);		//绑定
		msgQueue.add(waitForDisconnect);

		return msgQueue;
	}
	
	/**
	 * Cancels the pending task timeout, then reports the pair result to the app along with the
	 * device info and a flag that cancels reconnecting; callers pass 0 on success and -1 when the
	 * bind reply shows failure.
	 */
	private void sendPairState(int state) {
		this.cancelTaskTimeout();
		LSDevicePairSetting pairSetting = new LSDevicePairSetting(this.mDeviceAddress);
		pairSetting.setObj(state);
		pairSetting.setPairCmd(LSPairCommand.PairResults);
		pairSetting.setDevice(mDeviceInfo);
		pairSetting.setCancelReconnect(true);
		
		String strlog = "#PairState=" + state + "; Dev=" + mDeviceAddress;
		this.printLogMessage(this.getGeneralLogInfo(mDeviceAddress, strlog, LogType.Callback_Msg, null, true));
		
		this.callbackDeviceData(pairSetting);
	}

	@Override
	protected String getWriteCharacteristicStatus() {
		return null;
	}

	@Override
	protected boolean checkFileDataPrintPermission(UUID serviceUuid, int errCode, byte[] value) {
		return true;
	}

	@Override
	protected void postPushMessage(DeviceSessionInfo workflowInfo) {
		// Pushes without a pair setting are ignored.
		if(workflowInfo == null|| workflowInfo.getPairSetting()==null){
			return;
		}
		LSDevicePairSetting pairSetting = workflowInfo.getPairSetting();
		LSPairCommand cmd = pairSetting.getPairCmd();
		Object extVal = pairSetting.getObj();

		// Only a DeviceIdRequest that carries a String ID is accepted; anything else is logged as
		// a warning.
		if (cmd == LSPairCommand.DeviceIdRequest && extVal != null && extVal instanceof String) {	//设备ID请求
			String newId = (String) extVal;

			String logstr = "#OnPairingMsg.Push=" + newId + "; cmd=" + cmd + "; step=" + currentWorkingflow;
			printLogMessage(getGeneralLogInfo(this.mDeviceAddress, logstr, LogType.Operating_Msg, null, true));

			// The ID is wrapped in a RegisterMsg and written only if REQUEST_DEVICE_ID is the
			// current step; otherwise it is kept until that step runs.
			this.deviceIdMessage = new RegisterMsg(newId, 1);

			if (this.currentWorkingflow == BleOperationState.REQUEST_DEVICE_ID)
				this.handleWorkflowStep(this.currentWorkingflow);

		} else {
			String logstr = "#OnPairingMsgFailed.Undefined=" + extVal + "; cmd=" + cmd + "; step=" + currentWorkingflow;
			printLogMessage(getGeneralLogInfo(this.mDeviceAddress, logstr, LogType.Warning_Message, null, true));
		}
	}

	@Override
	protected void postGattOperationTimeout(CharacteristicAction action, GattOperation operation) {

	}

	@Override
	protected void postMtuChanged(BluetoothGatt gatt, int mtu, int status) {

	}

	@Override
	protected void postHandleMessage(Message msg) {

	}

	/**
	 * Runs one workflow step: reads, notify toggles and writes are queued on the GATT layer, and a
	 * step with nothing to do calls itself with the next step, so several steps can be skipped in
	 * one call.
	 */
	void handleWorkflowStep(BleOperationState action) {
		// A null step is logged and ignored.
		if (action == null) {
			this.printLogMessage(this.getGeneralLogInfo(this.mDeviceAddress, "failed to handle msg action,is null.", LogType.Warning_Message, null, true));
			return;
		}

		if (action == BleOperationState.READ_DEVICE_INFO) {
			// 设备信息服务特征及A6私有特征
			List<String> Characteristics = new ArrayList<String>();
			Characteristics.add("2A24");
			Characteristics.add("2A25");
			Characteristics.add("2A26");
			Characteristics.add("2A27");
			Characteristics.add("2A28");
			Characteristics.add("2A29");
			Characteristics.add("A640");
			Characteristics.add("A641");

			// This step is finished when postCharacteristicActionStateChange sees ReadDone while
			// READ_DEVICE_INFO is current.
			this.readCharacteristic(Characteristics);

		} else if (action == BleOperationState.ENABLE_CHARACTERISTIC) {
			// Only notify characteristics that match the connected service are enabled; EnableDone
			// then moves the workflow on.
			List<String> notifys = IBGattUtils.findServiceCharacteristics(this.logogram, this.mDeviceGattService.getNotifyCharacteristics());
			this.enableCharacteristic(notifys, mDeviceGattService.getNotifyCharacteristics());
		} else if (action == BleOperationState.DISABLE_CHARACTERISTIC) {
			// Disabling uses the same list, and DisableDone starts the next step.
			List<String> indications = IBGattUtils.findServiceCharacteristics(this.logogram, this.mDeviceGattService.getNotifyCharacteristics());
			this.disableCharacteristic(indications, mDeviceGattService.getNotifyCharacteristics());
		} else if (action == BleOperationState.REQUEST_DEVICE_ID) {
			// A registered device skips the write and runs the next step at once; otherwise
			// deviceIdMessage must already have been set by postPushMessage.
			if (this.isRegistered()) {
				this.handleWorkflowStep(this.getNextWorkingflow());
			} else
				this.handleWriteResult(deviceIdMessage.getCmd(), deviceIdMessage.encode(), BleUuids.CHARACTERISTIC_UUID_A6_WRITE);

		} else if (action == BleOperationState.WRITE_AUTH_RESPONSE) {
			// The reply echoes the verify code from the stored auth request, so authRequest must
			// be set; the completed write is what advances the workflow.
			LoginMsg response = new LoginMsg(1, this.authRequest.getVerifyCode(), true);
			this.handleWriteResult(response.getCmd(), response.encode(), BleUuids.CHARACTERISTIC_UUID_A6_WRITE);        //应答

		} else if (action == BleOperationState.WRITE_BIND_NOTICE) {
			// The bind notice carries the user number from the auth request, and the device's bind
			// response leads to the disconnect.
			BindMsg bindMsg = new BindMsg(this.authRequest.getUserNumber(), 1);
			this.handleWriteResult(bindMsg.getCmd(), bindMsg.encode(), BleUuids.CHARACTERISTIC_UUID_A6_WRITE);

		} else if (action == BleOperationState.WRITE_USER_INFO) {
			// A setting is built only for the A6 scale service when user info is known; otherwise
			// this step is skipped and the next one runs at once, and after a write the device's
			// setting response advances the workflow.
			WSUserInfoSetting setting = this.buildUserInfoSetting();
			if (setting != null) {
				String logstr = "#OnUserInfo.Update=" + setting.toString();
				printLogMessage(getGeneralLogInfo(this.mDeviceAddress, logstr, LogType.Pairing_Msg, null, true));

				this.handleWriteResult(setting.getCmd(), setting.encodeCmdBytes(), BleUuids.CHARACTERISTIC_UUID_A6_WRITE);
			} else
				this.handleWorkflowStep(this.getNextWorkingflow());
		} else if (action == BleOperationState.WRITE_UTC_TIME) {
			if (this.isUserInfoReady())
				this.handleWorkflowStep(this.getNextWorkingflow());
			else {
				BPTimeSetting time = new BPTimeSetting();
				this.handleWriteResult(time.getCmd(), time.encodeCmdBytes(), BleUuids.CHARACTERISTIC_UUID_A6_WRITE);
			}

		} else if (action == BleOperationState.WAITING_FOR_DISCONNECT) {
			// Reports pair result 0 and closes the connection.
			this.disconnectWithState(DisconnectReason.Cancel, 0);
		} else {

			String logstr = "failed to handle msg action,undefined=" + action;
			this.printLogMessage(this.getGeneralLogInfo(this.mDeviceAddress, logstr, LogType.Warning_Message, null, true));
		}
	}

	/**
	 * 写入命令数据
	 */
	private synchronized void handleWriteResult(int cmd, byte[] data, UUID writeUuid) {
		// Null or empty data is logged as a warning and nothing is queued.
		if (data == null || data.length == 0) {
			this.printLogMessage(this.getGeneralLogInfo(this.mDeviceAddress, "#OnCommandWrite.Failed = No Data!", LogType.Warning_Message, null, true));
			return;
		}

		// Each command goes out as one packet on the connected service and the given
		// characteristic, and the GATT queue is kicked so the write starts now.
		int pkgCount = 1;
		this.addRsponsePacket(data, this.mDeviceGattService.getServiceUuid(), writeUuid, pkgCount, cmd, null);
		this.handleNextBluetoothGattEvent();
	}

	/**
	 * Only these four states are forwarded, converted by their status code; any other state is
	 * dropped.
	 */
	private void notifyConnectState(LSConnectState connectState) {
		if (LSConnectState.ConnectSuccess == connectState || LSConnectState.Disconnect == connectState || LSConnectState.ConnectFailure == connectState || LSConnectState.Connecting == connectState)
			this.callbackConnectState(ConnectStateConverter.fromStatus(connectState.getStatus()));
	}

	/**
	 * The pair result is always reported before the connection is cancelled.
	 */
	private void disconnectWithState(DisconnectReason reason, int res) {
		this.sendPairState(res);
		cancelDeviceConnected(reason);
	}

	/**
	 * A device counts as registered only when its register status is 1; with no device info it
	 * counts as unregistered.
	 */
	private boolean isRegistered() {
		return this.mDeviceInfo != null && this.mDeviceInfo.getRegisterStatus() == 1;
	}

	/**
	 * Returns null unless device info with user info exists and the connected service is the A6
	 * scale service; the six user fields are copied as they are.
	 */
	private WSUserInfoSetting buildUserInfoSetting() {
		WSUserInfoSetting setting = null;
		if (this.mDeviceInfo != null && this.mDeviceInfo.getUserInfo() != null) {
			ATUserInfo user = mDeviceInfo.getUserInfo();
			if (this.mDeviceGattService.getServiceUuid() != null && this.mDeviceGattService.getServiceUuid().equals(BleUuids.SERVICE_UUID_SCALE_A6)) {
				setting = new WSUserInfoSetting();
				setting.setAge(user.getAge());
				setting.setAthlete(user.isAthlete());
				setting.setAthleteLevel(user.getAthleteActivityLevel());
				setting.setHeight(user.getHeight());
				setting.setWeight(user.getWeight());
				setting.setGender(user.getUserGender());
			}
		}

		return setting;
	}

	/**
	 * True under the same conditions in which buildUserInfoSetting returns a setting.
	 */
	private boolean isUserInfoReady() {
		return this.mDeviceInfo != null && this.mDeviceInfo.getUserInfo() != null &&
				this.mDeviceGattService.getServiceUuid() != null && this.mDeviceGattService.getServiceUuid().equals(BleUuids.SERVICE_UUID_SCALE_A6);
	}

	/**
	 * 根据认证请求重置设备ID
	 */
	private void handleAuthRequest(LoginMsg authReq) {
		//校验码
		String hexMac = ByteUtils.bytesToHex(authReq.getVerifyCode());
		// The new device ID is the verify code in hex, combined with the device address by
		// ScalePacket.xorHex.
		String newId = ScalePacket.xorHex(hexMac, mDeviceAddress);

		String logstr = "#OnDeviceId.Reset=" + mDeviceInfo.getDeviceId() + "; toNew=" + newId + "; device=" + mDeviceAddress;
		this.printLogMessage(this.getGeneralLogInfo(this.mDeviceAddress, logstr, LogType.Warning_Message, null, true));

		// The ID is overwritten on every auth request; the response step runs only if it is
		// already current, otherwise EnableDone runs it later.
		mDeviceInfo.setDeviceId(newId);
		if (this.currentWorkingflow == BleOperationState.WRITE_AUTH_RESPONSE)
			this.handleWorkflowStep(this.currentWorkingflow);
	}

	private void handleDeviceIdResponse(RegisterMsg deviceIdResp) {
		// Only result 1 updates the device ID, taken from the RegisterMsg sent earlier; any result
		// moves past REQUEST_DEVICE_ID without running a step, so the next step must start from a
		// later event.
		if (deviceIdResp.getResults() == 1) {
			String devid = this.deviceIdMessage.getDeviceId();
			String logstr = "#OnDeviceId.Register=" + devid + "(" + deviceIdResp.getResults() + ")";
			this.printLogMessage(this.getGeneralLogInfo(this.mDeviceInfo.getMacAddress(), logstr, LogType.Warning_Message, null, true));
			//此处注册回应不包含有效DeviceId
			this.mDeviceInfo.setDeviceId(devid);
		}

		//继续传递（如果是登记状态中）
		if (this.currentWorkingflow == BleOperationState.REQUEST_DEVICE_ID)
			this.currentWorkingflow = this.getNextWorkingflow();
	}

	private void handleSettingResponse(CommandPacket msg) {
		// The command is logged as four hex digits, so 0x1A prints as 001A.
		String logstr = "#OnSettingResp.State=" + msg.getState() + "; cmd=" + String.format("%04X", msg.getScaleCmd().getValue());
		this.printLogMessage(this.getGeneralLogInfo(this.mDeviceAddress, logstr, LogType.Callback_Msg, null, true));

		// Only user-info and UTC-time replies advance the workflow, and the reply's state is not
		// checked.
		if (this.currentWorkingflow == BleOperationState.WRITE_USER_INFO || this.currentWorkingflow == BleOperationState.WRITE_UTC_TIME)
			this.handleWorkflowStep(this.getNextWorkingflow());
	}

	private void handleBindResponse(BindMsg message) {
		String logstr = "#OnBindResp.State=" + message.getState() + "; cmd=" + String.format("%04X", message.getCmd());
		this.printLogMessage(this.getGeneralLogInfo(this.mDeviceAddress, logstr, LogType.Warning_Message, null, true));

		// The step is advanced here, but the disconnect below follows either way.
		if (this.currentWorkingflow == BleOperationState.WRITE_BIND_NOTICE)
			this.currentWorkingflow = this.getNextWorkingflow();

		// State 0x01 maps to pair result 0 and any other state to -1, and the connection is closed
		// in both cases.
		this.disconnectWithState(DisconnectReason.Cancel, (message.getState() == 0x01) ? 0 : -1);
	}
}
