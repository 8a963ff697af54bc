/*
 * Owns the BLE link to one device. It resolves the BluetoothDevice from the MAC and runs a
 * dedicated worker thread whose Handler carries timeouts, delayed reconnects and protocol-handler
 * messages. Once services are known, it picks a protocol handler from the registry it extends.
 * ConnectionRequester drives it through onConnectionStateChange, onGattServicesReady and
 * onConnectionFailed; these update connectionState, notify the ConnectionListener, and then either
 * schedule a retry through ReconnectBackoff and ReconnectTask or report onReconnectCancel. It also
 * implements GattPushListener so that push progress is relayed under its own MAC. closeConnection
 * marks a user cancel, reports Disconnected, closes the GATT and quits the worker thread, after
 * which work posted to the worker Handler no longer runs.
 */
package com.calrovia.plugin.ble.link.gatt;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.calrovia.plugin.ble.data.LSErrorCode;
import com.calrovia.plugin.ble.device.logic.filesync.DeviceSessionInfo;
import com.calrovia.plugin.ble.link.BleLinkManager;
import com.calrovia.plugin.ble.link.log.LogType;
import com.calrovia.plugin.ble.utils.AddressUtils;

/**
 * description：蓝牙GATT对象，包含与设备通信的相关功能
 */
public final class GattConnection extends GattHandlerRegistry implements GattPushListener, GattConfig {

    private ConnectStateConverter connectionState;
    private BluetoothDevice device;
    private GattServiceInfo mainService;
    /**
     * Attempt counter, package-visible so ReconnectTask and TimeoutTask can read it. The
     * constructor sets it to 0, and this class only ever increases it. It is passed to the handler
     * as its connection count.
     */
    int retryCount;
    protected String deviceMac;
    /**
     * Protocol handler for the current connect mode and main service, and null until one is
     * created. While it is null, shouldReconnect uses a fixed limit of three attempts instead of
     * asking the handler.
     */
    protected IBGattHandler handler;
    private HandlerThread workerThread;
    /**
     * Bound to workerThread. It runs timeoutTask and reconnectTask, and WorkerHandler forwards all
     * other messages to the protocol handler.
     */
    private Handler workerHandler;
    private Context context;
    private BluetoothGatt gatt;
    private BluetoothGattCallback gattCallback;
    ConnectMode connectMode;//连接处理类型
    /**
     * Set once a GATT cancel has been requested or a disconnect is seen, so a second
     * cancelGattConnection sends nothing. Only onGattServicesReady clears it.
     */
    private boolean cancelling;
    private boolean paused;
    /**
     * Set only by closeConnection. Once true, shouldReconnect always refuses and a disconnect is
     * reported with reason Request.
     */
    private boolean userCancelled;//是否用户取消了连接
    private DisconnectReason disconnectReason;//断开连接的原因
    private ConnectionListener listener;
    private GattPushListener pushListener;
    /**
     * Both tasks are created once, so removeCallbacks can find a pending post and drop it before a
     * new one is queued.
     */
    private Runnable timeoutTask;
    private Runnable reconnectTask;
    /**
     * Supplies the wait before each delayed retry and reports whether reconnecting is blocked.
     */
    private ReconnectBackoff backoff;
    private ConnectionParams params;

    /**
     * Upper-cases the MAC so the thread name and logs use one form. It then tries findDevice,
     * findStoredDevice and findRemoteDevice in turn; device stays null if all three miss.
     */
    public GattConnection(Context context, ConnectionParams params, ConnectMode connectMode) {
        this.reconnectTask = new ReconnectTask(this);
        this.timeoutTask = new TimeoutTask(this);
        this.params = params;
        this.deviceMac = params.getDeviceMac().toUpperCase();
        this.context = context;
        String threadName = "WorkerHandler[" + deviceMac + "]";
        this.workerThread = new HandlerThread(threadName);
        // The thread must be started before getLooper, which otherwise returns no looper.
        this.workerThread.start();
        this.workerHandler = new WorkerHandler(this, workerThread.getLooper());
        this.workerThread.setPriority(Thread.MAX_PRIORITY);//提升线程的优先级
        this.retryCount = 0;
        this.connectMode = connectMode;
        this.backoff = new ReconnectBackoff();
        this.handler = null;
        this.paused = false;
        this.gatt = null;
        this.disconnectReason = DisconnectReason.Unknown;
        this.connectionState = ConnectStateConverter.Unknown;
        this.device = BleLinkManager.getInstance().findDevice(deviceMac);
        if (this.device == null) {
            this.device = BleLinkManager.getInstance().findStoredDevice(deviceMac);
        }
        if (this.device == null) {
            this.device = BleLinkManager.getInstance().findRemoteDevice(deviceMac);
        }
    }

    /**
     * Grants a retry only when the user has not cancelled and Bluetooth is on. Without a handler
     * the limit is a count below 3; with a handler, the handler decides. Example with no handler:
     * a count of 2 gives true and a count of 3 gives false. A refusal is logged with retryCount,
     * the caller's tag and the Bluetooth state read at entry.
     */
    boolean shouldReconnect(int count, String tag) {
        boolean btPermission = BleLinkManager.getInstance().isBluetoothEnabled();
        boolean permission = false;
        if (handler == null && !isUserCancelled() && count < 3) {
            permission = true;
        } else if (handler != null && !isUserCancelled()) {
            permission = handler.getReconnectPermission(count);
        }
        if (permission && BleLinkManager.getInstance().isBluetoothEnabled()) {
            permission = true;
        } else {
            permission = false;
        }

        if (!permission) {
            StringBuffer buffer = new StringBuffer();
            buffer.append("#OnReconnectFails=");
            buffer.append(deviceMac);
            buffer.append(", count=");
            buffer.append(retryCount);
            buffer.append("[userCancel=");
            buffer.append(isUserCancelled());
            buffer.append("]");
            buffer.append(", tag=");
            buffer.append(tag);
            buffer.append(", BT=");
            buffer.append(btPermission);
            printLogMessage(getSupperLogInfo(deviceMac, buffer.toString(),
                    LogType.Warning_Message, null, true));
        }
        return permission;
    }

    public ConnectStateConverter getConnectionState() {
        return connectionState;
    }

    /**
     * Replaces any pending timeout with one that fires on the worker thread after the given number
     * of milliseconds. TimeoutTask then cancels the handler and reports onReconnectCancel.
     */
    public void scheduleTimeout(int timeout) {
        if (workerHandler != null) {
            workerHandler.removeCallbacks(timeoutTask);
            workerHandler.postDelayed(timeoutTask, timeout);
        }
    }


    public void setGattCallback(BluetoothGattCallback gattCallback) {
        this.gattCallback = gattCallback;
    }

    /**
     * Null session info is ignored. The listener is stored before the state check, so it receives
     * later push callbacks even when this send is refused. The message reaches the handler only in
     * ConnectSuccess with a handler present; otherwise a warning is logged.
     */
    public void sendPushMessage(DeviceSessionInfo sessionInfo, GattPushListener listener) {
        if (sessionInfo == null) {
            return;
        }
        this.pushListener = listener;
        String handlerName = "NULL";
        if (handler != null) {
            handlerName = handler.getClass().getSimpleName();
        }

        if (connectionState != ConnectStateConverter.ConnectSuccess ||
                handler == null) {
            StringBuffer buffer = new StringBuffer();
            buffer.append("failed to send push msg to device=");
            buffer.append(deviceMac);
            buffer.append("[");
            buffer.append(handlerName);
            buffer.append("]");
            buffer.append(", not connect=");
            buffer.append(connectionState);
            printLogMessage(getGeneralLogInfo(null, buffer.toString(),
                    LogType.Warning_Message, null, true));
        } else {
            handler.postPushMessage(sessionInfo);
        }

    }

    public void setConnectMode(ConnectMode connectMode) {
        this.connectMode = connectMode;
    }

    /**
     * Starts a session on the main service stored earlier. It reports Connecting, builds a handler
     * for the new mode, and passes it the worker Handler and this connection before onConnected.
     * If there is no stored mainService, or no class is registered for the mode, no handler is
     * made and the connection is closed.
     */
    public void startConnect(ConnectMode connectMode, ConnectionListener listener) {
        String message = "update connect mode=" + this.connectMode + ", to=" + connectMode;

        printLogMessage(getGeneralLogInfo(deviceMac, message, LogType.Warning_Message, null, true));
        this.listener = listener;

        this.connectMode = connectMode;
        updateConnectionState(deviceMac, ConnectStateConverter.Connecting);

        handler = createGattHandler(this.connectMode, deviceMac, mainService);
        if (handler != null) {
            StringBuffer buffer = new StringBuffer();
            buffer.append("mainService=");
            // mainService is non-null here, because createGattHandler returns null without it.
            buffer.append(AddressUtils.formatUuid(mainService.getMainServiceUuid()));
            buffer.append("; cls=");
            buffer.append(handler.getClass().getSimpleName());
            printLogMessage(getGeneralLogInfo(deviceMac, buffer.toString(),
                    LogType.Warning_Message, null, true));
            handler.init(context, workerHandler, this);

            handler.onConnected(this, mainService, retryCount);
        } else {
            String msg = "failed to create connection worker,undefined:" + deviceMac;
            printLogMessage(getGeneralLogInfo(deviceMac, msg, LogType.Warning_Message, null, true));
            closeConnection();
        }

    }

    /**
     * Close closes the GATT every time, even while a cancel is already under way. The cancel
     * request itself is sent only once, until onGattServicesReady clears cancelling.
     */
    public void cancelGattConnection(DisconnectReason disReason) {
        if (DisconnectReason.Close == disReason) {
            ConnectionRequester.getInstance().closeGatt(deviceMac, gatt, false);
        }

        if (cancelling) {
            return;
        }

        printLogMessage(getPrintLogInfo("cancel gatt connection with status =" +
                disReason, 3));
        cancelling = true;
        ConnectionRequester.getInstance().cancelConnection(gatt, deviceMac, false);

    }

    /**
     * Resets the disconnect reason, then retries. At retryCount 0 the request goes to
     * ConnectionRequester at once; otherwise reconnectTask is posted after backoff.nextDelay(),
     * replacing any retry already waiting. Callers in this class increase retryCount first, so a
     * failure always takes the delayed path.
     */
    public void reconnect(ConnectionListener listener) {
        this.listener = listener;
        disconnectReason = DisconnectReason.Unknown;
        if (retryCount == 0) {
            ConnectionRequester.getInstance().requestConnect(deviceMac, this);
        } else {
            long delay = backoff.nextDelay();
            workerHandler.removeCallbacks(reconnectTask);
            workerHandler.postDelayed(reconnectTask, delay);
        }
    }

    /**
     * Hands data to the listener with the MAC formatted by AddressUtils. Without a listener the
     * data is only logged.
     */
    public void sendCallbackData(Object data) {
        if (listener != null) {
            String address = AddressUtils.formatMac(deviceMac);
            listener.onDataReceived(address, this, data);
        } else {
            String message = "failed to invoked methods of callbackData,no listener." + data;
            printLogMessage(getGeneralLogInfo(deviceMac, message, LogType.Warning_Message, null, true));
        }
    }

    /**
     * Clears cancelling and stores mainService for later startConnect calls. It then creates,
     * initialises and connects a handler for the current mode. If no handler class matches, the
     * link is closed, except in Pair mode, where it stays open without a handler.
     */
    public void onGattServicesReady(String address, BluetoothGatt gatt, GattServiceInfo mainService) {
        cancelling = false;
        this.mainService = mainService;
        handler = this.createGattHandler(connectMode, address, mainService);
        if (handler != null) {
            StringBuffer buffer = new StringBuffer();
            buffer.append("#MainService=");
            buffer.append(AddressUtils.formatUuid(mainService.getMainServiceUuid()));
            buffer.append("; cls=");
            buffer.append(handler.getClass().getSimpleName());
            buffer.append("; adv=");
            buffer.append(params.getAdvertisementData());
            buffer.append("; mode=");
            buffer.append(connectMode);
            buffer.append("[");
            buffer.append(params.getWorkingMode());
            buffer.append("]");
            printLogMessage(getGeneralLogInfo(address, buffer.toString(),
                    LogType.Warning_Message, null, true));
            handler.init(context, workerHandler, this);
            handler.onConnected(this, mainService, retryCount);
        } else {
            String msg = "failed to create connection worker,undefined:" + address;
            printLogMessage(getGeneralLogInfo(address, msg, LogType.Warning_Message, null, true));

            if (connectMode == ConnectMode.Pair) {
                return;
            }
            closeConnection();
        }
    }

    /**
     * Records the GATT and runs the state through updateConnectionState first. On Disconnected it
     * sets the reason (Request after a user cancel, otherwise Abnormal), marks cancelling, and
     * lets an existing handler see onDisconnect. It then either increases retryCount and
     * reconnects, or reports onReconnectCancel. Example with no handler: retryCount 1 becomes 2,
     * and ReconnectTask, checking 2 against the limit of 3, sends the request.
     */
    public void onConnectionStateChange(String address, BluetoothGatt gatt,
                                        ConnectStateConverter state) {
        this.gatt = gatt;
        updateConnectionState(address, state);

        if (ConnectStateConverter.Disconnected == state) {
            disconnectReason = DisconnectReason.Abnormal;
            if (isUserCancelled()) {
                disconnectReason = DisconnectReason.Request;
            }
            cancelling = true;
            if (handler == null) {
                boolean reconnectPermission = shouldReconnect(retryCount, "onStateChanged");
                if (reconnectPermission) {
                    retryCount++;
                    StringBuffer buffer = new StringBuffer();
                    buffer.append("send connection request again without worker=[");
                    buffer.append(deviceMac);
                    buffer.append("]");
                    buffer.append("; count=");
                    buffer.append(retryCount);
                    printLogMessage(getSupperLogInfo(deviceMac, buffer.toString(),
                            LogType.Reconnect_Message, null, true));
                    reconnect(listener);
                } else {
                    notifyConnectFailed();
                }
            } else {
                handler.onDisconnect(disconnectReason);
                boolean reconnectPermission = shouldReconnect(retryCount, "onStateChanged");
                if (reconnectPermission) {
                    retryCount++;
                    reconnect(listener);
                } else {
                    notifyConnectFailed();
                }
            }
        }
    }

    /**
     * Filters state reports before the listener sees them. A repeated Disconnected is logged and
     * dropped. A Disconnected arriving while Unknown or Connecting is stored, but is hidden from
     * the listener while a retry is still allowed, so an attempt that will be retried is not
     * reported as a disconnect. The address loses its colons and is upper-cased, so "a1:b2"
     * becomes "A1B2".
     */
    public void updateConnectionState(String address, ConnectStateConverter state) {
        if (connectionState == ConnectStateConverter.Disconnected &&
                state == ConnectStateConverter.Disconnected) {
            StringBuffer buffer = new StringBuffer();
            buffer.append(">> onStateChanged=");
            buffer.append(state);
            buffer.append(", currentState=");
            buffer.append(connectionState);
            buffer.append(", forDevice=");
            buffer.append(deviceMac);

            printLogMessage(getPrintLogInfo(buffer.toString(), 1));
            return;
        }
        if (state == ConnectStateConverter.Disconnected && (connectionState ==
                ConnectStateConverter.Unknown || connectionState == ConnectStateConverter.Connecting)) {
            connectionState = state;

            boolean b = shouldReconnect(retryCount, "#OnStateChangedCallback");
            if (b) {
                StringBuffer buffer = new StringBuffer();
                buffer.append("#OnStateChanged.Masking = ");
                buffer.append(state);
                buffer.append(",count=");
                buffer.append(retryCount);
                printLogMessage(getGeneralLogInfo(deviceMac, buffer.toString(), LogType.Warning_Message, null, true));
                return;
            }
        }

        connectionState = state;
        String mAddress = address;
        if (mAddress != null) {
            mAddress = mAddress.toUpperCase();
            mAddress = mAddress.replace(":", "");
        }
        if (listener != null) {
            listener.onConnectStateChanged(mAddress, state, this);
        }
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public void cancelTimeout() {
        if (workerHandler != null) {
            workerHandler.removeCallbacks(timeoutTask);
        }
    }

    /**
     * Reports false when no handler exists.
     */
    public boolean isFirmwareUpdating() {
        if (handler != null) {
            return handler.isFirmwareUpdating();
        } else {
            return false;
        }
    }

    /**
     * Counts the failed attempt before reconnect, so the retry always goes through the backoff
     * delay. ReconnectTask decides, when it runs, whether the retry proceeds.
     */
    public void onConnectionFailed() {
        retryCount++;
        StringBuffer buffer = new StringBuffer();
        buffer.append("onConnectionFailed,device=");
        buffer.append(deviceMac);
        buffer.append(", count=");
        buffer.append(retryCount);
        printLogMessage(getGeneralLogInfo(deviceMac, buffer.toString(), LogType.Warning_Message, null, true));
        reconnect(listener);
    }

    /**
     * Order matters here. userCancelled is set first, so shouldReconnect refuses and
     * updateConnectionState passes the Disconnected report to the listener instead of hiding it.
     * Then the GATT is closed and the worker is stopped, so no pending timeout or retry fires
     * afterwards.
     */
    public void closeConnection() {
        userCancelled = true;
        disconnectReason = DisconnectReason.Request;
        updateConnectionState(deviceMac, ConnectStateConverter.Disconnected);
        cancelGattConnection(DisconnectReason.Close);
        clearWorker();
    }

    /**
     * Removes both pending tasks, then calls quitSafely, which still runs messages already due but
     * drops delayed ones. handlerName holds this class's own name, not the protocol handler's.
     * Exceptions are printed and logged, not rethrown.
     */
    public void clearWorker() {
        String handlerName = getClass().getSimpleName();
        try {
            if (workerHandler != null) {
                workerHandler.removeCallbacks(reconnectTask);
                workerHandler.removeCallbacks(timeoutTask);
            }
            if (workerThread != null) {
                StringBuffer buffer = new StringBuffer();
                buffer.append("clear worker:");
                buffer.append(handlerName);
                buffer.append("[");
                buffer.append(deviceMac);
                buffer.append("]");
                printLogMessage(getSupperLogInfo(deviceMac, buffer.toString(),
                        LogType.Warning_Message, null, true));
                    workerThread.quitSafely();

            }
        } catch (Exception e) {
            e.printStackTrace();
            StringBuffer buffer = new StringBuffer();
            buffer.append("failed to clear handler,has exception:");
            buffer.append(handlerName);
            printLogMessage(getSupperLogInfo(deviceMac, buffer.toString(), LogType.Warning_Message, null, true));
        }
    }

    public int getRetryCount() {
        return retryCount;
    }

    /**
     * Final failure signal: the listener gets onReconnectCancel with the upper-case MAC as stored,
     * while state callbacks receive it with colons stripped.
     */
    public void notifyConnectFailed() {
        if (listener != null) {
            listener.onReconnectCancel(deviceMac, this);//通知用户连接结束
        }
    }

    public ReconnectBackoff getBackoff() {
        return backoff;
    }

    public boolean isPaused() {
        return paused;
    }

    public String getDeviceMac() {
        return deviceMac;
    }

    public boolean isUserCancelled() {
        return userCancelled;
    }


    public IBGattHandler getHandler() {
        return handler;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public BluetoothGattCallback getGattCallback() {
        return gattCallback;
    }

    /**
     * Push callbacks are relayed under this connection's own MAC; the address or deviceMac passed
     * in is ignored.
     */
    @Override
    public void onFilePushProgressChanged(String address, String fileId, int progress) {
        if (pushListener != null) {
            pushListener.onFilePushProgressChanged(deviceMac, fileId, progress);
        }
    }

    @Override
    public void onFilePushStateChanged(String address, String fileId, int progress, int state) {
        if (pushListener != null) {
            pushListener.onFilePushStateChanged(deviceMac, fileId, progress, state);
        }
        // After every file state change, whatever its state value, the handler is asked to sync
        // the next file.
        if (handler != null) {
            handler.syncNextFile(fileId);
        }

    }

    @Override
    public void onSettingPushResponse(String deviceMac, String settingType, Object data) {
        if (pushListener != null) {
            pushListener.onSettingPushResponse(this.deviceMac, settingType, data);
        }
    }

    @Override
    public void onSettingPushResults(String deviceMac, String settingType, boolean isSuccess, LSErrorCode errorCode) {
        if (pushListener != null) {
            pushListener.onSettingPushResults(this.deviceMac, settingType, isSuccess, errorCode);
        }
    }

    public ConnectMode getConnectMode() {
        return connectMode;
    }

    /**
     * The constructor always sets backoff and nothing replaces it, so this returns
     * backoff.isBlocked().
     */
    public boolean isReconnectBlocked() {
        if (backoff != null) {
            return backoff.isBlocked();
        }
        return false;
    }

    public String getMacAddress() {
        return deviceMac;
    }

    public BluetoothGatt getGatt() {
        return gatt;
    }


    /**
     * True when the device is unknown or has an empty address. Otherwise it is true only until
     * setGattCallback has stored a callback.
     */
    public boolean needsGattCallback() {
        if (device != null && !TextUtils.isEmpty(device.getAddress())) {
            return gattCallback == null;
        }
        return true;
    }

    public ConnectionParams getParams() {
        return params;
    }
}
