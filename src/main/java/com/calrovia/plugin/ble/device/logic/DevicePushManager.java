/*
 * Relays phone call state changes and notification messages to connected BLE devices as push
 * writes, and routes the write results back to caller listeners. The singleton must be
 * initialize()d first: that creates the listener map and a dedicated handler thread, and
 * registerListeners() then hooks the phone and ANCS sources. Calls and notifications become
 * DeviceSessionInfo objects sent through pushMessage, which picks a path by operation type and
 * arms 6-second handler timeouts. GATT callbacks on this object cancel those timeouts or hand
 * results to the listener stored under the session key, removing it for final results and keeping
 * it for progress.
 */
package com.calrovia.plugin.ble.device.logic;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.calrovia.plugin.ble.OnSettingListener;
import com.calrovia.plugin.ble.data.LSAppCategory;
import com.calrovia.plugin.ble.data.LSConnectState;
import com.calrovia.plugin.ble.data.LSDeviceInfo;
import com.calrovia.plugin.ble.data.LSErrorCode;
import com.calrovia.plugin.ble.data.LSPhoneCallState;
import com.calrovia.plugin.ble.data.tracker.ATBatteryInfo;
import com.calrovia.plugin.ble.data.tracker.ATDeviceData;
import com.calrovia.plugin.ble.data.tracker.ATTextMessage;
import com.calrovia.plugin.ble.device.ancs.AncsMessage;
import com.calrovia.plugin.ble.device.ancs.AncsMessageListener;
import com.calrovia.plugin.ble.device.ancs.AncsNotificationManager;
import com.calrovia.plugin.ble.device.logic.filesync.DeviceSessionInfo;
import com.calrovia.plugin.ble.device.proto.UpgradeFileManager;
import com.calrovia.plugin.ble.link.LinkOperation;
import com.calrovia.plugin.ble.link.TelephonyHelper;
import com.calrovia.plugin.ble.link.gatt.GattConnection;
import com.calrovia.plugin.ble.link.gatt.GattPushListener;
import com.calrovia.plugin.ble.link.log.BaseLinkTask;
import com.calrovia.plugin.ble.link.log.BleLog;
import com.calrovia.plugin.ble.link.log.LogRecorder;
import com.calrovia.plugin.ble.link.log.LogType;
import com.calrovia.plugin.ble.utils.AddressUtils;
import com.calrovia.plugin.ble.utils.PhoneUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

/**
 * 消息推送相关处理管理：电量、来电、和推送消息
 */
public class DevicePushManager extends BaseLinkTask implements GattPushListener{

    /**
     * Lazily created by getInstance; the constructor only builds the helper listeners and reset
     * task, so context, handler and the maps stay null until initialize runs.
     */
    private static DevicePushManager instance=null;
    private HandlerThread handlerThread;
    /**
     * Package-visible so PushMessageRelay can post to it; null before initialize, which is why the
     * timeout helpers check it.
     */
    Handler handler;
    /**
     * Keyed by session key; a ConcurrentSkipListMap rejects null keys, hence the null key checks
     * before every lookup.
     */
    private Map<String,OnSettingListener> listenerMap;
    private Context context;
    private PhoneStateListener phoneStateListener;
    private AncsMessageListener ancsListener;
    /**
     * Logs and zeroes callState when run; see PhoneStateResetTask.
     */
    Runnable resetTask;

    /**
     * Holds a TelephonyManager CALL_STATE value; handleCallState compares against it to drop
     * repeated events.
     */
    int callState; //当前通话状态
    final int callStateMessageType=1;
    /**
     * Put in arg1 of incoming-call timeout messages, versus defaultFlag for other pushes;
     * removeTimeout matches only on what and obj, so it cancels either kind.
     */
    final int incomingCallType=8; //被叫类型：来电

    final int connectionType=6;
    final int sendMessageType=7;
    /**
     * Delay before an armed timeout message reaches the handler, unless removeTimeout runs first.
     */
    final long timeoutMillis=6000; //发送超时时间

    final int defaultFlag=1;

    private Map<String,Integer> counterMap;
    private String defaultLabel = "未知";
    private boolean initialized;

    private DevicePushManager(){
        initialized=false;
        phoneStateListener=new PhoneCallStateListener(this);
        ancsListener=new PushMessageRelay(this);
        resetTask=new PhoneStateResetTask(this);
    }

    public static synchronized DevicePushManager getInstance() {
        if (instance == null) {
            instance = new DevicePushManager();
        }
        return instance;
    }

    /**
     * Runs once; later calls are ignored even with a different context. Must precede pushMessage,
     * cancelPending and registerListeners, which need the handler, map or context set here.
     */
    public void initialize(Context context){
        if(initialized)
            return;
        initialized=true;
        this.context=context;
        listenerMap=new ConcurrentSkipListMap<>();
        counterMap=new HashMap<>();
        handlerThread = new HandlerThread("PushHandler");
        handlerThread.start();
        /**使用HandlerThread的looper对象创建Handler，如果使用默认的构造方法，很有可能阻塞*/
        handler = new PushMessageHandler(this,handlerThread.getLooper());
        handlerThread.setPriority(HandlerThread.MAX_PRIORITY);
        // Starting idle makes the first RINGING event count as new.
        callState=TelephonyManager.CALL_STATE_IDLE;
    }

    /**
     * 消息处理
     */
    public void pushMessage(GattConnection connection,String macAddress,DeviceSessionInfo info,OnSettingListener listener){
        // Fails fast: the listener, if any, gets ParameterError and nothing is registered or sent.
        if(connection==null || info==null){
            if(null!=listener){
                listener.onFailure(LSErrorCode.ParameterError.getCode());
            }
            printLogMessage(getSupperLogInfo(macAddress,"failed to send push msg,parameter error.", LogType.Warning_Message,null,false));
            return;
        }
        // Registered before any send so result callbacks can find it by session key; a newer
        // listener under the same key replaces the old one.
        registerListener(info.getKey(), listener);
        // The ANCS message carries its own address and connection because dispatchPush rebuilds
        // the session from it.
        if(null!=info.getAncsManager()){
            info.getAncsManager().setMacAddress(macAddress);
            info.getAncsManager().setConnection(connection);
        }
        // Type 3 (notification) goes through dispatchPush, which builds a fresh session and arms a
        // defaultFlag timeout; type 2 (call state) arms the incoming-call timeout, then sends this
        // session; any other type is sent as is with no timeout.
        if(3==info.getOperationType()){
            dispatchPush(info.getAncsManager());
        }else if(2==info.getOperationType()){
            scheduleIncomingCallTimeout(info.getAncsManager());
            connection.sendPushMessage(info,this);
        }else{
            connection.sendPushMessage(info,this);
        }
    }

    /**
     * 清除超时任务
     */
    public void cancelPending(String key){
        // Removes every pending message or callback on the push handler whose obj token equals
        // key; throws if initialize has not run, since handler is still null.
        handler.removeCallbacksAndMessages(key);
    }

    /**
     * Arms a 6000 ms message with what = message type, arg1 = 8 and obj = the ANCS message. A null
     * ANCS message throws inside the try, is logged, and pushMessage still sends.
     */
    private void scheduleIncomingCallTimeout(AncsMessage ancsMessage) {
        try {
            if(null!=handler){
                Message message = handler.obtainMessage(ancsMessage.getType(),incomingCallType,0,ancsMessage);
                handler.sendMessageDelayed(message,timeoutMillis);
            }
        } catch (Exception e) {
            e.printStackTrace();
            printLogMessage(getGeneralLogInfo(null,"failed to init timeout of incoming call message,"+e.toString(), LogType.Warning_Message,null,true));
        }
    }

    void handleCallState(int type, String callNumber) {
        try {
            // With no device left after the filter the event is dropped and callState is not
            // updated, so the next event is judged against the old state.
            List<LSDeviceInfo> deviceInfoList = UpgradeFileManager.getInstance().filterDevices(LSSyncController.getInstance().getDeviceMap());
            if(null!=deviceInfoList && deviceInfoList.size()>0){
                if(TelephonyManager.CALL_STATE_RINGING==type) {
                    // 响铃
                    if(TelephonyManager.CALL_STATE_RINGING!=callState){
                        callState=type;
                        // Title falls back from contact name to raw number to the default label;
                        // an unlisted 5551234 gives title 5551234, a null or empty number gives
                        // the default label.
                        String name=getDefaultLabel();
                        if(callNumber!=null && callNumber.length()>0){
                            name= PhoneUtils.getContactName(context,callNumber);
                            if(name==null || name.length()==0){
                                name=callNumber;
                            }
                        }
                        for(LSDeviceInfo deviceInfo : deviceInfoList){
                            String logMessage="check device connect state >>"+ GattClientManager.getInstance().getConnectState(deviceInfo.getMacAddress());
                            LogRecorder.getInstance().record(deviceInfo.getMacAddress(),LogType.Warning_Message,true,logMessage,null);
                            String receiver=name+"("+callNumber+")";
                            LogRecorder.getInstance().record(null,LogType.Call_State_Changed,true,receiver,"Ring");
                            ATTextMessage message=new ATTextMessage(LSAppCategory.IncomingCall);
                            message.setTitle(name);
                            message.setPhoneState(LSPhoneCallState.Ringing);
                            sendTextMessage(deviceInfo.getMacAddress(), message);
                        }
                    }else{
                        BleLog.print(this,"Wraning,repeat receive call state change with number:"+callNumber+"; status:"+type,3);
                    }
                }else if(TelephonyManager.CALL_STATE_OFFHOOK==type || type==TelephonyManager.CALL_STATE_IDLE) {
                    // Forwards only when the previous state was neither OFFHOOK nor IDLE, i.e.
                    // after RINGING. Trace: RINGING sends Ringing, OFFHOOK sends Offhook and
                    // stores OFFHOOK, then IDLE is logged as a repeat and callState stays OFFHOOK;
                    // a missed call goes RINGING then IDLE and sends Offhook.
                    if(TelephonyManager.CALL_STATE_OFFHOOK!=callState && callState!=TelephonyManager.CALL_STATE_IDLE) {
                        callState = type;
                        // 接听或挂断
                        LogRecorder.getInstance().record(null,LogType.Call_State_Changed,true,callNumber,"Idle");
                        for(LSDeviceInfo deviceInfo : deviceInfoList){
                            String logMessage="check device connect state >>"+ GattClientManager.getInstance().getConnectState(deviceInfo.getMacAddress());
                            LogRecorder.getInstance().record(deviceInfo.getMacAddress(),LogType.Warning_Message,true,logMessage,null);
                            ATTextMessage message=new ATTextMessage(LSAppCategory.IncomingCall);
                            // Answer and hang-up both send Offhook with no title.
                            message.setTitle(null);
                            message.setPhoneState(LSPhoneCallState.Offhook);
                            sendTextMessage(deviceInfo.getMacAddress(), message);
                        }
                    }else{
                        BleLog.print(this,"Wraning,repeat receive call state change with number:"+callNumber+"; status:"+type,3);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs getConnection() set, which pushMessage does just before calling this; the timeout is
     * armed before the send so an early response can still remove it.
     */
    void dispatchPush(AncsMessage ancsMessage){
        if(null!=ancsMessage){
            try{
                scheduleTimeout(ancsMessage.getType(),ancsMessage);
                DeviceSessionInfo sessionInfo=new DeviceSessionInfo(LinkOperation.Write);
                sessionInfo.setMacAddress(ancsMessage.getMacAddress());
                // Operation type 3 marks the write as a notification; this object receives its
                // callbacks.
                sessionInfo.setOperationType(3);
                sessionInfo.setAncsManager(ancsMessage);
                ancsMessage.getConnection().sendPushMessage(sessionInfo,this);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Same as the incoming-call timeout but with arg1 = defaultFlag (1).
     */
    private void scheduleTimeout(int messageType, AncsMessage ancsMessage) {
        try {
            if(null!=handler){
                Message message = handler.obtainMessage(messageType,defaultFlag,0,ancsMessage);
                handler.sendMessageDelayed(message,timeoutMillis);
            }
        } catch (Exception e) {
            e.printStackTrace();
            printLogMessage(getGeneralLogInfo(null,"failed to init timeout of message,"+e.toString(), LogType.Warning_Message,null,true));
        }
    }

    /**
     * Android's removeMessages matches obj by identity, so only the same AncsMessage instance
     * cancels its timeout; a null message would cancel every pending message of that type.
     */
    private void removeTimeout(int messageType, AncsMessage ancsMessage) {
        try {
            if(null!=handler) {
                handler.removeMessages(messageType, ancsMessage);
            }
        } catch (Exception e) {
            e.printStackTrace();
            printLogMessage(getGeneralLogInfo(null,"failed to remove timeout of message,"+e.toString(), LogType.Warning_Message,null,true));
        }
    }

    private void registerListener(String key, OnSettingListener listener) {
        // A null key or listener, or a call before initialize, leaves the map untouched.
        if(null==listener || key==null) return;
        if(null!=listenerMap){
            //根据唯一标识判断该监听器是否已经存在，存在，先删除，添加
            if(listenerMap.containsKey(key)){
                listenerMap.remove(key);
            }
            listenerMap.put(key,listener);
        }
    }

    /**
     * Sends one ANCS message to each filtered device in ConnectSuccess state, via pushMessage with
     * operation type 3 and no listener. The same instance is reused, so pushMessage overwrites its
     * address and connection per device and dispatchPush reads them before the next iteration; all
     * timeouts share this obj, so one matching removal clears them all.
     */
    void notifyDevices(final AncsMessage ancsMessage){
        if(null!=ancsMessage){
            try {
                List<LSDeviceInfo> deviceInfoList = UpgradeFileManager.getInstance().filterDevices(LSSyncController.getInstance().getDeviceMap());
                if(null!=deviceInfoList && deviceInfoList.size()>0){
                    for(LSDeviceInfo deviceInfo : deviceInfoList){
                        String targetAddress=deviceInfo.getMacAddress();
                        if(GattClientManager.getInstance().getConnectState(targetAddress)==LSConnectState.ConnectSuccess){
                            DeviceSessionInfo sessionInfo=new DeviceSessionInfo(LinkOperation.Write);
                            sessionInfo.setAncsManager(ancsMessage);
                            sessionInfo.setMacAddress(targetAddress);
                            sessionInfo.setOperationType(3);
                            pushMessage(GattClientManager.getInstance().getConnection(targetAddress),targetAddress,sessionInfo, null);
                        }else{
                            printLogMessage(getAdvancedLogInfo(targetAddress,"failed to send message notify to pedometer,not connected...", LogType.Warning_Message,null,false));
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 给设备发送文本消息
     */
    private void sendTextMessage(String macAddress, ATTextMessage textMessage){
        // Drops the message when the address does not format or the message is null.
        if(AddressUtils.formatMacAddress(macAddress)==null || textMessage==null) return;
        String title=textMessage.getTitle();
        String message=textMessage.getContent();
        int symbolCode=textMessage.getMsgCategory().getValue();
        // The category value becomes the ANCS symbol code, and the phone state travels with it.
        AncsMessage ancsMessage=new AncsMessage(title,message,symbolCode);
        ancsMessage.setPhoneStateValue(textMessage.getPhoneState().getValue());
        DeviceSessionInfo sessionInfo=new DeviceSessionInfo(LinkOperation.Write);
        sessionInfo.setAncsManager(ancsMessage);
        // Type 2 makes pushMessage arm the incoming-call timeout. No listener or session address
        // is set here; pushMessage puts the address on the ANCS message, and with no connection it
        // only logs a parameter error.
        sessionInfo.setOperationType(2);
        pushMessage(GattClientManager.getInstance().getConnection(macAddress),macAddress,sessionInfo, null);
    }

    /**
     * 获取监听,并移除
     */
    public OnSettingListener removeListener(String key){
        // Removes and returns, for one-shot final results; null for a null or unknown key or
        // before initialize.
        OnSettingListener listener=null;
        if(null!=key && null!=listenerMap && listenerMap.containsKey(key)){
            listener=listenerMap.remove(key);
        }
        return listener;
    }

    /**
     * 注册消息监听
     */
    public void registerListeners(){
        // Needs initialize first, since context is null until then; ANCS messages then reach
        // PushMessageRelay, which posts to the handler.
        if(context==null) return;
        TelephonyHelper.setPhoneListener(context,phoneStateListener);
        AncsNotificationManager.getInstance().registerListener(context,ancsListener);
    }

    /**
     * 取消注册
     */
    public void unregisterListeners(){
        if(context==null) return;
        TelephonyHelper.setPhoneListener(context,null);
        AncsNotificationManager.getInstance().unregisterListener(context);
    }

    public int getCallState(){
        return callState;
    }

    public String getDefaultLabel(){
        return defaultLabel;
    }


    @Override
    public void onSettingPushResponse(String macAddress, String key, Object data) {
        // Dispatches on payload type: an AncsMessage cancels its timeout, battery info is
        // delivered once and its listener removed, a String is delivered with the listener kept;
        // device data and other types are only logged, and null data is ignored.
        if(null!=data){
            if(data instanceof AncsMessage){
                AncsMessage message=(AncsMessage) data;
                removeTimeout(message.getType(),message);
            }else if(data instanceof ATDeviceData){
                printLogMessage(getGeneralLogInfo(macAddress,"failed to callback device data,undefined."+((ATDeviceData) data), LogType.Warning_Message,null,true));
            }else if(data instanceof ATBatteryInfo){
                ATBatteryInfo info=(ATBatteryInfo)data;
                OnSettingListener listener=removeListener(key);
                if(null!=listener){
                    listener.onDataUpdate(info);
                }
            }else if(data instanceof String){
                String info=(String)data;
                OnSettingListener listener=peekListener(key);
                if(null!=listener){
                    listener.onDataUpdate(data);
                }
            }else{
                printLogMessage(getGeneralLogInfo(macAddress,"undefined setting push response."+data.toString(), LogType.Warning_Message,null,true));
            }
        }
    }

    @Override
    public void onSettingPushResults(String macAddress, String key, boolean success, LSErrorCode code) {
        // Final outcome of a push; the listener is removed, so a second result for the same key
        // finds none and is only logged.
        notifyPushResult(macAddress,key,code.getCode(),success);
    }

    void notifyPushResult(String macAddress,String msgKey,int code,boolean success){
        OnSettingListener listener=removeListener(msgKey);
        if(listener!=null){
            printLogMessage(getGeneralLogInfo(macAddress,"onPushSettingResp="+success+"["+code+"], msgKey="+msgKey, LogType.Callback_Msg,null,true));
            if(success){
                listener.onSuccess(macAddress);
            }else{
                listener.onFailure(code);
            }
        }else{
            printLogMessage(getSupperLogInfo(macAddress,"failed to callback push results="+msgKey+", no listener="+(null!=listenerMap && listenerMap.keySet()!=null?listenerMap.keySet().toString():"null")+", code="+code, LogType.Callback_Msg,null,false));
        }
    }

    @Override
    public void onFilePushStateChanged(String macAddress, String key, int status, int code) {
        // Peeks rather than removes, because state and progress callbacks repeat before the final
        // result.
        OnSettingListener listener=peekListener(key);
        if(listener!=null){
            listener.onStateChanged(macAddress,status,code);
        }else{
            printLogMessage(getGeneralLogInfo(macAddress,"failed to callback statChanged,no listener="+key+"; status="+status, LogType.Warning_Message,null,true));
        }
    }

    @Override
    public void onFilePushProgressChanged(String macAddress, String key, int progress) {
        OnSettingListener listener=peekListener(key);
        if(listener!=null){
            listener.onProgressUpdate(macAddress,progress);
        }else{
            printLogMessage(getGeneralLogInfo(macAddress,"failed to callback onUpgradeProgress,no listener="+key+"; value="+progress, LogType.Warning_Message,null,true));
        }
    }

    /**
     * Like removeListener but leaves the entry in place.
     */
    private OnSettingListener peekListener(String key){
        OnSettingListener listener=null;
        if(null!=key && null!=listenerMap && listenerMap.containsKey(key)){
            listener=listenerMap.get(key);
        }
        return listener;
    }
}
