/*
 * Singleton that drives the Bluetooth LE side of the SDK. init fetches the adapter and scanner,
 * creates the BleConnection and hands the scanner to BleScanner. Scanning, connecting and GATT
 * reads, writes and notifications are then delegated to those objects. Characteristic fields are
 * filled in outside this class, and each GATT method does nothing while its field is null. Packets
 * passed to handleData become DataHandleTask jobs on handleExecutorService; tasks, callbacks and
 * adapters all get this manager and share its public fields. unNotifyAudioData tears that pipeline
 * down in a fixed order.
 */
package com.kl.minttisdk.ble;

import app.ble.dsp.AudioProcessor;
import app.ble.dsp.HeartRateProcessor;
import app.ble.core.handler.BleConnection;
import app.ble.handler.BatteryNotifyCallback;
import app.ble.handler.BatteryReadCallback;
import app.ble.core.handler.ConnectionListenerAdapter;
import app.ble.core.handler.DataHandleTask;
import app.ble.handler.EchoModeNotifyCallback;
import app.ble.handler.EchoModeWriteCallback;
import app.ble.handler.FirmwareInfoReadCallback;
import app.ble.core.handler.HeartRateListenerAdapter;
import app.ble.core.handler.MainHandler;
import app.ble.handler.ManagerNotifyCallback;
import app.ble.core.handler.ParamReadCallback;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.kl.minttisdk.algo.AlgoManager;
import com.kl.minttisdk.bean.EchoMode;
import com.kl.minttisdk.ble.callback.IAudioDataCallback;
import com.kl.minttisdk.ble.callback.IAudioPacketLossListener;
import com.kl.minttisdk.ble.callback.IBleConnectStatusListener;
import com.kl.minttisdk.ble.callback.IBleScanCallback;
import com.kl.minttisdk.ble.callback.IDeviceBatteryListener;
import com.kl.minttisdk.ble.callback.IFirmwareInfoCallback;
import com.kl.minttisdk.ble.callback.IHeartRateListener;
import com.kl.minttisdk.ble.callback.IModeSwitchListener;
import com.kl.minttisdk.ble.callback.OnDevicePressListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

public class BleManager {
    /**
     * Set only by init; isSupportBle dereferences it, so init must run before that call.
     */
    public Context mContext;
    /**
     * Null when the device has no Bluetooth adapter; connect(String) needs it to be non-null.
     */
    public BluetoothAdapter bluetoothAdapter;
    /**
     * Plain ArrayList with no locking; addConnectionListener keeps its entries unique by equals.
     */
    public final List<IBleConnectStatusListener> connectionListenerList = new ArrayList<>();
    /**
     * Can be null after init if Bluetooth was off at that moment, because the adapter then returns
     * no scanner; startScan and stopScan fetch it again.
     */
    public BluetoothLeScanner bluetoothLeScanner;

    public static final int READ_TIME_OUT = 0;

    /**
     * The holder class is initialized on the first call, so the instance is created lazily and
     * only once, guarded by the JVM's class-initialization lock.
     */
    public static BleManager getInstance() {
        return InstanceHolder.INSTANCE;
    }
    /**
     * 连接工具
     */
    public BleConnection bleConnection;
    /**
     * 心率处理
     */
    public HeartRateProcessor handleHeartRate;
    /**
     * 音频数据
     */
    public BluetoothGattCharacteristic charaAudioData;
    /**
     * Like the other characteristic fields, this is null until assigned outside this class, and
     * each method that uses one checks it first.
     */
    public BluetoothGattCharacteristic charaParam;
    public BluetoothGattCharacteristic charaHeartRate;

    public BluetoothGattCharacteristic charaBattery;
    public BluetoothGattCharacteristic charaFirmInfo;
    public BluetoothGattCharacteristic charaModeSwitch;

    /**
     * Volatile makes a newly assigned array reference visible across threads, but not writes into
     * an existing array.
     */
    public volatile byte[] micAudioArr = null;
    public volatile byte[] spkAudioArr = null;
    public volatile short[] decodeSpkArr = null;
    public volatile short[] decodeMicArr = null;
    public volatile short[] aecOut = null;
    public volatile short[] gainResultData = null;
    public EchoMode curEchoMode = EchoMode.MODE_BELL_ECHO;
    public AlgoManager algoManager = AlgoManager.getInstance();
    /**
     * Created outside this class; handleData queues work only while it is non-null and not shut
     * down.
     */
    public ExecutorService handleExecutorService;

    /**
     * 收包的计数器
     */
    public int mPrevSerial = -2;
    public IAudioPacketLossListener packetLossListener = null;

    public IAudioDataCallback audioDataCallback = null;
    public void setAudioDataCallback(IAudioDataCallback audioDataCallback) {
        this.audioDataCallback = audioDataCallback;
    }

    public OnDevicePressListener onDevicePressListener = null;
    public void setOnDevicePressListener(OnDevicePressListener listener) {
        this.onDevicePressListener = listener;
    }

    /**
     * Bound to the main looper, so messages sent to it are handled on the main thread; it is built
     * when the singleton is created.
     */
    public final Handler handle = new MainHandler(this, Looper.getMainLooper());

    /**
     * the same as ble state callback
     */
    public final BleConnection.ConnectionListener bleConnectionListener = new ConnectionListenerAdapter(this);

    public final IHeartRateListener heartRateListener = new HeartRateListenerAdapter(this);

    /**
     * 初始化蓝牙
     *
     * @param context 上下文
     */
    public final void init(Context context) {
        // If getSystemService returns null, nothing else is set, and connect and disconnect then
        // dereference a null bleConnection. Calling init again replaces bleConnection with a new
        // one.
        this.mContext = context;
        //得到 BluetoothManager 对象
        BluetoothManager bluetoothManager =
                (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);

        //判断是否支持蓝牙
        if (bluetoothManager != null) {
            //得到蓝牙适配器-adapter
            bluetoothAdapter = bluetoothManager.getAdapter();
            if (bluetoothAdapter != null) {
                bluetoothLeScanner = bluetoothAdapter.getBluetoothLeScanner();
            }
            bleConnection = new BleConnection(mContext);
            BleScanner.getInstance().setBluetoothLeScanner(bluetoothLeScanner);
        }
    }

    /**
     * 判断是否支持ble
     *
     * @return Support : true, Unsupported : false
     */
    public final boolean isSupportBle() {
        // Checks the platform feature flag, which can differ from isSupportBluetooth; that method
        // only checks whether an adapter was obtained.
        return mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    /**
     * 判断是否支持蓝牙
     *
     * @return Support : true, Unsupported : false
     */
    public final boolean isSupportBluetooth() {
        return bluetoothAdapter != null;
    }

    /**
     * 判断是否已打开蓝牙
     *
     * @return Bluetooth is enabled : true, Bluetooth is disabled or not exists : false
     */
    public final boolean isBluetoothEnable() {
        return bluetoothAdapter != null && bluetoothAdapter.isEnabled();
    }

    /**
     * 打开蓝牙
     *
     * @param resultCode 请求码
     * @param context      上下文
     */
    public final void openBluetooth(AppCompatActivity context, int resultCode) {
        // The system shows its enable prompt. resultCode is sent as the request code, so the
        // answer reaches the caller's onActivityResult with that code.
        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        context.startActivityForResult(enableBtIntent, resultCode);
    }
    public final void openBluetooth(Fragment fragment, int resultCode) {
        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        fragment.startActivityForResult(enableBtIntent, resultCode);
    }

    /**
     * 打开位置信息设置界面
     *
     * @param context     上下文
     * @param resultCode 请求码
     */
    public final void openLocationSetting(AppCompatActivity context, int resultCode) {
        // Only opens the settings screen; nothing here checks whether the user turned location on.
        Intent enableBtIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        context.startActivityForResult(enableBtIntent, resultCode);
    }
    public final void openLocationSetting(Fragment fragment, int resultCode) {
        Intent enableBtIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        fragment.startActivityForResult(enableBtIntent, resultCode);
    }

    /**
     * 开始扫描
     *
     * @param callback BleScanCallback
     */
    public final void startScan(IBleScanCallback callback) {
        // The scanner is fetched again because it can be null from init when Bluetooth was off. If
        // it is still null, the scan is skipped and the callback is never called from here.
        if (bluetoothLeScanner == null && bluetoothAdapter != null) {
            bluetoothLeScanner = bluetoothAdapter.getBluetoothLeScanner();
            BleScanner.getInstance().setBluetoothLeScanner(bluetoothLeScanner);
        }

        if (bluetoothLeScanner != null) {
            BleScanner.getInstance().startScan(callback);
        }
    }

    /**
     * 停止扫描
     */
    public final void stopScan() {
        // Mirrors the lazy fetch in startScan; with no scanner, the call does nothing.
        if (bluetoothLeScanner == null && bluetoothAdapter != null) {
            bluetoothLeScanner = bluetoothAdapter.getBluetoothLeScanner();
            BleScanner.getInstance().setBluetoothLeScanner(bluetoothLeScanner);
        }

        if (bluetoothLeScanner != null) {
            BleScanner.getInstance().stopScan();
        }
    }

    public final BluetoothAdapter getBluetoothAdapter() {
        return bluetoothAdapter;
    }

    public final BluetoothLeScanner getBluetoothLeScanner() {
        return bluetoothLeScanner;
    }

    /**
     * 添加连接监听器
     *
     * @param listener connectionListener
     */
    public final void addConnectionListener(IBleConnectStatusListener listener) {
        // contains uses equals, so registering the same listener twice keeps a single entry.
        if (!connectionListenerList.contains(listener)) {
            connectionListenerList.add(listener);
        }
    }

    /**
     * 移除连接监听器
     *
     * @param listener connectionListener
     */
    public final void removeConnectionListener(IBleConnectStatusListener listener) {
        connectionListenerList.remove(listener);
    }

    /**
     * 连接
     *
     * @param bleDevice 扫描到的设备
     */
    public final void connect(BleDevice bleDevice) {
        // Overwrites the device and listener on the one shared BleConnection, so each connect call
        // retargets that connection.
        bleConnection.device = bleDevice.getBluetoothDevice();
        bleConnection.connectionListener = bleConnectionListener;
        bleConnection.connect();
    }
    /**
     * 连接
     *
     * @param address mac地址
     */
    public final void connect(String address) {
        // getRemoteDevice expects an upper-case, colon-separated MAC address and throws
        // IllegalArgumentException otherwise.
        BluetoothDevice device = bluetoothAdapter.getRemoteDevice(address);
        if (device != null) {
            bleConnection.device = device;
            bleConnection.connectionListener = bleConnectionListener;
            bleConnection.connect();
        }
    }

    /**
     * 判断是否处于连接状态
     *
     * @return true, connected
     */
    public final boolean isConnected() {
        // Null-safe, so it reports false when called before init.
        return bleConnection != null && bleConnection.connected;
    }
    /**
     * 扫描状态
     *
     * @return true, scanning
     */
    public boolean isScanning(){
        return BleScanner.getInstance().isScanning();
    }
    /**
     * 断开连接
     */
    public final void disconnect() {
        bleConnection.disconnect();
    }

    public BluetoothDevice getBluetoothDevice() {
        // Reads the device from the current GATT client, so bleConnection and its gatt must both
        // exist.
        return bleConnection.gatt.getDevice();
    }

    /**
     * 通知音频数据
     */
    public void notifyAudioData() {
        // Notifications from the audio characteristic go to a new ManagerNotifyCallback bound to
        // this manager.
        if (charaAudioData != null) {
            bleConnection.enableCharacteristicNotify(charaAudioData, new ManagerNotifyCallback(this));
        }
    }

    /**
     * 取消通知音频数据
     */
    public void unNotifyAudioData() {
        // Release comes first: it waits for any processing call holding the AlgoManager lock, and
        // calls made after it see the flag cleared and return null or skip their work.
        algoManager.releaseAlgo();
        if (null != handleExecutorService) {
            // Once the executor is shut down, later calls skip this block. shutdownNow interrupts
            // running tasks and drops queued ones, and from then on handleData refuses new
            // packets.
            if (!handleExecutorService.isShutdown()) {
                // 关闭线程池
                handleExecutorService.shutdownNow();
                // isTerminated is read right after shutdownNow without waiting, so the buffers and
                // the executor field are cleared only if every task had already finished;
                // otherwise the shut-down executor stays referenced.
                if(handleExecutorService.isTerminated()) {
                    // 清空数据
                    micAudioArr = null;
                    spkAudioArr = null;
                    decodeSpkArr = null;
                    decodeMicArr = null;
                    aecOut = null;
                    gainResultData = null;
                    handleExecutorService = null;
                }
            }
        }
        if (charaAudioData != null) {
            bleConnection.disableCharacteristicNotify(charaAudioData);
            // The shared AudioProcessor is reset only when the audio characteristic exists, after
            // its notifications are switched off.
            AudioProcessor.AudioProcessorHolder.INSTANCE.reset();
        }
        if (handleHeartRate != null) {
            // Only lowers the running flag; the processor object itself is kept.
            handleHeartRate.running = false;
        }
    }

    /**
     * 将数据包提交到处理线程池
     * @param data 接收的数据包
     */
    public final void handleData(byte[] data) {
        // Null packets are dropped, and the isShutdown check keeps execute from throwing
        // RejectedExecutionException after teardown.
        if (data != null && null != handleExecutorService && !handleExecutorService.isShutdown()) {
            handleExecutorService.execute(new DataHandleTask(this, data));
        }
    }

    /**
     * 读取参数
     */
    public final void readUpdateParam() {
        if (charaParam != null) {
            // The value comes back through ParamReadCallback, which is given this manager.
            bleConnection.readCharacteristic(charaParam, new ParamReadCallback(this));
        }
    }

    /**
     * 写入心率数据
     * @param bpm BPM
     */
    private void writeHeartRate(int bpm) {
        if (charaHeartRate != null) {
            bleConnection.writeHeartRate(charaHeartRate, bpm);
        }
    }

    /**
     * 读取电池电量
     */
    public void readBattery(IDeviceBatteryListener listener) {
        // A one-time read; the result reaches listener through BatteryReadCallback.
        if (charaBattery != null) {
            bleConnection.readCharacteristic(charaBattery,
                    new BatteryReadCallback(this, listener));
        }
    }

    /**
     * Unlike readBattery, this keeps delivering battery updates to listener until unNotifyBattery
     * is called.
     */
    public void notifyBattery(IDeviceBatteryListener listener) {
        if (charaBattery != null) {
            bleConnection.enableCharacteristicNotify(charaBattery,
                    new BatteryNotifyCallback(this, listener));
        }
    }
    public void unNotifyBattery() {
        if (charaBattery != null) {
            bleConnection.disableCharacteristicNotify(charaBattery);
        }
    }

    /**
     * read firmware info
     */
    public void readFirmwareInfo(IFirmwareInfoCallback callback) {
        // The result is reported to callback through FirmwareInfoReadCallback.
        if (charaFirmInfo != null) {
            bleConnection.readCharacteristic(charaFirmInfo,
                    new FirmwareInfoReadCallback(this, callback));
        }
    }

    /**
     * Mode changes notified by the device reach listener through EchoModeNotifyCallback.
     */
    public void notifyModeSwitch(IModeSwitchListener listener) {
        if (charaModeSwitch != null) {
            bleConnection.enableCharacteristicNotify(charaModeSwitch,
                    new EchoModeNotifyCallback(this, listener));
        }
    }

    /**
     * set packet loss callback
     *
     * @param packetListener callback
     */
    public void setPacketLossListener(IAudioPacketLossListener packetListener) {
        this.packetLossListener = packetListener;
    }

    /**
     * 设置回声模式开关0或1  1横膈  0 喇叭
     * @param mode mode
     */
    public void setEchoModeSwitch(EchoMode mode) {
        // Writes the mode as a single byte: MODE_DIAPHRAGM_ECHO sends {1} and MODE_BELL_ECHO sends
        // {0}. EchoModeWriteCallback receives the requested mode together with this manager.
        if (charaModeSwitch != null) {
            bleConnection.writeCharacteristic(charaModeSwitch,
                    new byte[]{(byte) mode.getMode()},
                    new EchoModeWriteCallback(this, mode));
        }
    }

    public static class InstanceHolder {
        public static final BleManager INSTANCE = new BleManager();
    }
}
