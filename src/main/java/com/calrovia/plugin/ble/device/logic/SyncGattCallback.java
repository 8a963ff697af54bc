/*
 * Turns link-layer connection events and received data for a device into messages on the sync
 * controller's handler, each tagged with a numeric code in arg1. A state change first goes
 * straight to the per-device handler registered in DeviceSessionManager and to the controller's
 * state callback, and is then queued with code 5. A cancelled reconnect logs a warning, drops the
 * address's scan cache and connection entry, and then restarts data sync.
 */
package com.calrovia.plugin.ble.device.logic;

import android.os.Message;

import com.calrovia.plugin.ble.data.IDeviceData;
import com.calrovia.plugin.ble.data.LSConnectState;
import com.calrovia.plugin.ble.data.LSDeviceInfo;
import com.calrovia.plugin.ble.data.other.HandlerMessage;
import com.calrovia.plugin.ble.data.tracker.ATDeviceData;
import com.calrovia.plugin.ble.device.logic.filesync.DeviceLogicHandler;
import com.calrovia.plugin.ble.device.logic.filesync.DeviceSessionManager;
import com.calrovia.plugin.ble.link.log.LogType;
import com.calrovia.plugin.ble.link.gatt.ConnectStateConverter;
import com.calrovia.plugin.ble.link.gatt.ConnectionListener;
import com.calrovia.plugin.ble.link.gatt.GattConnection;

/**
 * 连接状态及数据回调，转发至同步控制器的消息队列
 *
 */
class SyncGattCallback implements ConnectionListener {

    /**
     * Shared with the controller: every message is obtained from and sent to its mSyncHandler, so
     * all work happens on that handler's thread.
     */
    final LSSyncController syncController;

    SyncGattCallback(LSSyncController controller) {
        this.syncController = controller;
    }


    @Override
    public void onReconnectCancel(String macAddress, GattConnection mConnection) {
        String message = "onReconnectCancel=" + macAddress;
        syncController.printLogMessage(syncController.getGeneralLogInfo(macAddress, message, LogType.Warning_Message, null, true));
        //清除缓存数据
        LSScanController.getInstance().removeScanCaching(macAddress);

        GattClientManager.getInstance().removeConnection(macAddress);

        syncController.restartDataSync(true);
    }

    @Override
    public void onDataReceived(String macAddress, GattConnection gattConnection, Object obj) {
        // A null object is dropped silently and no message is obtained or sent.
        if (obj == null)
            return;
        Message message;
        int insType;
        if (obj instanceof LSDeviceInfo) {  //连接完成获取到设备信息回传
            LSDeviceInfo deviceInfo = (LSDeviceInfo) obj;
            // Device info is sent unwrapped, unlike the other two cases, so the handler gets the
            // LSDeviceInfo itself and no separate MAC address.
            message = syncController.mSyncHandler.obtainMessage();
            message.obj = deviceInfo;
            insType = 7;
        } else if (obj instanceof ATDeviceData) {//同步数据
            HandlerMessage handlerMessage = new HandlerMessage();
            handlerMessage.setData(obj);
            handlerMessage.setMacAddress(macAddress);
            message = syncController.mSyncHandler.obtainMessage();
            message.obj = handlerMessage;
            insType = 2;
        } else if (obj instanceof IDeviceData) {//同步文件数据至手机本地
            HandlerMessage handlerMessage = new HandlerMessage();
            handlerMessage.setData(obj);
            handlerMessage.setMacAddress(macAddress);
            message = syncController.mSyncHandler.obtainMessage();
            message.obj = handlerMessage;
            insType = 8;
        } else {
            // Any other object type is ignored without sending a message.
            return;
        }
        // arg1 is the only field that tells the receiver which of the three payload kinds arrived.
        message.arg1 = insType;
        syncController.mSyncHandler.sendMessage(message);

    }

    @Override
    public void onConnectStateChanged(String macAddress, ConnectStateConverter state, GattConnection connection) {
        LSConnectState result = LSConnectState.getConnectionStatus(state.getState());
        // Returns null unless registerDevice was called for this address; the lookup normalizes
        // the MAC, so forms with and without colons both match.
        DeviceLogicHandler mDevice = DeviceSessionManager.getInstance().getDevice(macAddress);
        if (mDevice != null) {
            mDevice.getStateListener().onStateChanged(macAddress, result);
        }
        syncController.callbackDeviceConnectState(macAddress, result);
        HandlerMessage handlerMessage = new HandlerMessage();
        handlerMessage.setConnectState(result);
        handlerMessage.setMacAddress(macAddress);
        Message mmsg = syncController.mSyncHandler.obtainMessage();
        mmsg.arg1 = 5;
        mmsg.obj = handlerMessage;
        syncController.mSyncHandler.sendMessage(mmsg);
    }

}
