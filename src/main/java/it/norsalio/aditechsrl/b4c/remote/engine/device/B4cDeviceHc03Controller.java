/*
 * Drives one Bluetooth LE health monitor through a message-driven state machine: every step runs
 * in handleMessage on the controller's looper, and each step queues the next one or waits for a
 * message from the callback object, which is built with the messenger and serves as the GATT
 * callback and the task listener. On resume the chain runs scan, connect, service discovery,
 * caching the write characteristic, enabling notifications, reading device info and sending a
 * validation request; a licensed response stores the device in B4cAppState and starts battery
 * polling every 30 s. Measurement commands arrive over the event bus, and continuous templates
 * first create a local session whose id is stamped on every measure and which is closed on stop.
 * Replies to forwarded commands are accepted only when their id matches lastCommand. Errors funnel
 * through OnError into OnProcessEnd, which resets the live fields and the message queue and posts
 * B4cEvtProcessEnd.
 */
package it.norsalio.aditechsrl.b4c.remote.engine.device;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import androidx.annotation.WorkerThread;

import com.zendatro.constant.DeviceInfo;
import com.zendatro.constant.IUserProfile;
import com.zendatro.whealthService.BleDevManager;
import com.zendatro.whealthService.task.BatteryTask;
import com.zendatro.whealthService.task.BpTask;
import com.zendatro.whealthService.task.BtTask;
import com.zendatro.whealthService.task.DeviceTask;
import com.zendatro.whealthService.task.EcgTask;
import com.zendatro.whealthService.task.OxTask;

import it.norsalio.aditechsrl.b4c.remote.R;
import it.norsalio.aditechsrl.b4c.remote.engine.eventbus.device.B4cCmdDevice;
import it.norsalio.aditechsrl.b4c.remote.engine.eventbus.device.B4cCmdValidateDeviceRequest;
import it.norsalio.aditechsrl.b4c.remote.engine.eventbus.device.B4cCmdValidateDeviceResponse;
import it.norsalio.aditechsrl.b4c.remote.engine.eventbus.device.B4cEvtNewSignalQuality;
import it.norsalio.aditechsrl.b4c.remote.engine.eventbus.device.B4cEvtProcessEnd;
import it.norsalio.aditechsrl.b4c.remote.engine.eventbus.measure.B4cCmdShowSingleMeasures;
import it.norsalio.aditechsrl.b4c.remote.engine.eventbus.measure.B4cCmdStoreContinuousMeasures;
import it.norsalio.aditechsrl.b4c.remote.engine.eventbus.session.B4cCmdCreateSession;
import it.norsalio.aditechsrl.b4c.remote.engine.eventbus.session.B4cCmdUpdateSession;
import it.norsalio.aditechsrl.b4c.remote.engine.eventbus.session.B4cCmdUseSession;
import it.norsalio.aditechsrl.b4c.remote.engine.local.B4cAppError;
import it.norsalio.aditechsrl.b4c.remote.engine.local.B4cAppState;
import it.norsalio.aditechsrl.b4c.remote.engine.model.AdlDeviceModel;
import it.norsalio.aditechsrl.b4c.remote.engine.model.AdlMeasure;
import it.norsalio.aditechsrl.b4c.remote.engine.model.AdlMeteringTemplate;
import it.norsalio.aditechsrl.b4c.remote.engine.model.AdlSession;
import it.norsalio.aditechsrl.b4c.remote.engine.model.B4cCommand;
import it.norsalio.aditechsrl.b4c.remote.engine.model.B4cUser;
import it.norsalio.aditechsrl.b4c.remote.engine.remote.data.B4cRestDeviceRequest;
import it.norsalio.aditechsrl.b4c.remote.engine.remote.data.B4cRestDeviceResponse;
import it.norsalio.mmc.core.engine.base.MmcEngineController;
import it.norsalio.mmc.core.engine.eventbus.MmcCmdFailed;
import it.norsalio.mmc.core.engine.state.MmcAppError;
import it.norsalio.mmc.core.engine.state.MmcAppErrorLevel;
import it.norsalio.mmc.core.engine.state.MmcDeviceCapabilities;
import it.norsalio.mmc.core.util.time.MmcTimeUtils;

import java.util.Arrays;
import java.util.UUID;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class B4cDeviceHc03Controller extends MmcEngineController<B4cDeviceControllerMessenger> {

    // Bluetooth Service & UUID
    static final UUID HRP_SERVICE = UUID.fromString("0000ff27-0000-1000-8000-00805f9b34fb");
    /**
     * Characteristic on which notifications are switched on in enableNotification; it is not used
     * for writes.
     */
    static final UUID HRT_MEASUREMENT_CHARACTERISTIC = UUID.fromString("0000fff4-0000-1000-8000-00805f9b34fb");
    /**
     * Standard Client Characteristic Configuration Descriptor; writing ENABLE_NOTIFICATION_VALUE
     * to it is what makes the device push notifications.
     */
    static final UUID HRT_MEASUREMENT_DESCRIPTOR = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    /**
     * Characteristic that CmdSender writes every outgoing command to; it is cached in
     * hrmCharacteristic once services are discovered.
     */
    private static final UUID HRM_WRITE_CHARACTERISTIC = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
    /**
     * Delay of the OnError message queued when scanning starts; if no device is found within 30000
     * ms, that error ends the process.
     */
    private static final long BLE_SCAN_TIMEOUT = 30000L;
    /**
     * Interval between battery queries while connected; every battery reply or state change
     * re-arms the next query this far ahead.
     */
    private static final long BATTERY_QUERY_DELAY = 30000L;

    /**
     * Built in the constructor and the source of all six tasks; its command sender is installed in
     * discoverServices, before any task can send bytes.
     */
    private final BleDevManager bleManager;

    // Device managers
    private final BtTask btTask;
    private final OxTask oxTask;
    private final BpTask bpTask;
    private final EcgTask ecgTask;
    /**
     * Queried through getDeviceInfo; its reply comes back through the callback as OnDeviceInfo.
     */
    private final DeviceTask deviceTask;
    private final BatteryTask batteryTask;

    /**
     * Fixed in the constructor; it configures the scanner, forms the validation request and new
     * sessions, and filters bus commands in onCmdDevice.
     */
    private final AdlDeviceModel deviceModel;
    /**
     * Created in init, so it is null until init has run; only onProcessEnd checks for null before
     * using it.
     */
    private B4cScannerBluetoothLe bleScanner;

    // Device & Callback
    private B4cDeviceHc03Callback callback;
    /**
     * Set when a device is found, read for its address when validation succeeds, and cleared by
     * resetParams(true).
     */
    private BluetoothDevice bluetoothDevice;
    /**
     * Open GATT client for the current link; it is closed and nulled only in resetParams when
     * asked to disconnect.
     */
    private BluetoothGatt bluetoothGatt;
    /**
     * Write characteristic cached by setHrmCharacteristic; CmdSender refuses to send while it or
     * the GATT client is null.
     */
    private BluetoothGattCharacteristic hrmCharacteristic;

    // Live data
    private AdlMeteringTemplate meteringTemplate;
    /**
     * Local session for continuous templates; null means one must be created before measuring, and
     * resetParams clears it.
     */
    private AdlSession session;


    /**
     * Only sets up the manager and its tasks; listeners and the scanner need the messenger and are
     * attached later in init.
     */
    public B4cDeviceHc03Controller(String threadName, Context context) {
        super(threadName, context);

        bleManager = new BleDevManager();
        bleManager.initHC(getContext().getApplicationContext());
        btTask = bleManager.getBtTask();
        oxTask = bleManager.getOxTask();
        bpTask = bleManager.getBpTask();
        ecgTask = bleManager.getEcgTask();
        deviceTask = bleManager.getDeviceTask();
        batteryTask = bleManager.getBatteryTask();

        deviceModel = AdlDeviceModel.Linktop_Hc03;
    }


    @Override
    protected B4cDeviceControllerMessenger createMessenger() {
        // The controller is the Handler callback on its own looper, so every queued id ends up in
        // handleMessage on that thread.
        return new B4cDeviceControllerMessenger(new Handler(super.getLooper(), this));
    }


    @Override
    public void stop(boolean deinitialize) {
        // Closes the GATT link, drops live data and clears pending messages before the base class
        // stops.
        resetParams(true);
        super.stop(deinitialize);
    }


    @Override
    protected void init() {
        Timber.d("init called");

        // The callback receives the messenger, which is how GATT, scanner and task events come
        // back here as messages.
        callback = new B4cDeviceHc03Callback(messenger, bleManager.getCommunicate());
        deviceTask.setOnDeviceInfoListener(callback);
        batteryTask.setBatteryStateListener(callback);

        // The scanner reports found devices through the same callback, which leads to
        // OnDeviceFound.
        bleScanner = new B4cScannerBluetoothLe(getContext().getApplicationContext(), deviceModel, MmcDeviceCapabilities.getBluetoothAdapter(), callback);
    }


    @Override
    public void resume() {
        super.resume();
        // Each resume restarts the connection chain 100 ms later, beginning with a BLE scan.
        messenger.queueMessage(B4cDeviceControllerMessenger.Message.DoConnect.id, 100);
    }


    @Override
    public boolean handleMessage(Message message) {
        // An id with no matching message is treated as a programming error and throws instead of
        // being ignored.
        B4cDeviceControllerMessenger.Message msg = B4cDeviceControllerMessenger.Message.fromId(message.what);
        if (msg == null)
            throw new IllegalArgumentException("No Message -> msg.what matching");
        else
            switch (msg) {
                case OnNewCommand:
                    onNewCommand((B4cCommand) message.obj);
                    break;
                case DoConnect:
                    startBleScan();
                    break;
                case DoStopScan:
                    stopScan();
                    break;
                case OnDeviceFound:
                    connectToDevice((BluetoothDevice) message.obj);
                    break;
                case OnDeviceConnected:
                    discoverServices();
                    break;
                case OnServicesDiscovered:
                    setHrmCharacteristic();
                    break;
                case OnCharacteristicRetrieved:
                    // When set up has completed (deviceInfo listener set and HRM characteristic), notifications from the Read Characteristic can be activated
                    enableNotification();
                    break;
                case OnDescriptorWritten:
                    // After notification of HRM Characteristic has been activated, the device's info can be retrieved
                    getDeviceInfo();
                    break;
                case OnDeviceInfo:
                    // After the device's info is retrieved the current device can be validated
                    onDeviceInfo((DeviceInfo) message.obj);
                    break;
                case DoValidateDevice:
                    // The validation request is stored and forwarded
                    doValidateDevice((B4cRestDeviceRequest) message.obj);
                    break;
                case OnValidatedDevice:
                    // If the current device has been validated the query for battery level starts
                    onValidatedDevice((B4cRestDeviceResponse) message.obj);
                    break;
                case DoBatteryQuery:
                    // Battery query needs the current device to be set, otherwise the device's info is requested again
                    startBatteryQuery();
                    break;
                case OnBatteryValue:
                    // New battery value
                    newBatteryValue(message.arg1);
                    break;
                case OnBatteryCharging:
                    // Battery is charging
                    batteryCharging();
                    break;
                case OnBatteryFull:
                    // Battery is full
                    batteryFull();
                    break;
                case OnSignalQuality:
                    // New signal quality value
                    newSignalQualityValue(message.arg1);
                    break;
                case DoDisconnect:
                    disconnectDevice();
                    break;
                case OnDeviceDisconnected:
                    onDeviceDisconnected();
                    break;
                case DoStartMeasure:
                    startMeasure((AdlMeteringTemplate) message.obj);
                    break;
                case DoCreateLocalSession:
                    doCreateLocalSession((AdlMeteringTemplate) message.obj);
                    break;
                case OnLocalSessionCreated:
                    doSaveSessionAndStartMeasure((AdlSession) message.obj);
                    break;
                case OnNewData:
                    forwardData((AdlMeasure[]) message.obj);
                    break;
                case DoStopMeasure:
                    stopMeasure();
                    break;
                case DoCloseLocalSession:
                    doCloseLocalSession((AdlSession) message.obj);
                    break;
                case DoUseLocalSession:
                    doUseLocalSession((AdlSession) message.obj);
                    break;
                case OnError:
                    onError((MmcAppError) message.obj);
                    break;
                case OnProcessEnd:
                    onProcessEnd((MmcAppError) message.obj);
                    break;
                default:
                    Timber.w("Unhandled message %s", msg);
            }
        // Every message is reported as consumed, including unhandled ones, which are only logged.
        return true;
    }

    @WorkerThread
    private void startBleScan() {
        Timber.d("startScan called");
        bleScanner.startScan();
        // Arms the scan timeout; only connectToDevice cancels it, by removing all queued OnError
        // messages.
        messenger.queueMessage(B4cDeviceControllerMessenger.Message.OnError.id, B4cAppError.Error.BluetoothScanTimeoutOvercome.value, BLE_SCAN_TIMEOUT);
    }

    @WorkerThread
    private void connectToDevice(BluetoothDevice device) {
        Timber.d("connectToDevice called");

        // Drops further scan hits already queued, so only the first device found is connected;
        // removing OnError also cancels the scan timeout.
        messenger.removeMessages(B4cDeviceControllerMessenger.Message.OnDeviceFound.id);
        messenger.removeMessages(B4cDeviceControllerMessenger.Message.OnError.id);

        bleScanner.stopScan();

        bluetoothDevice = device;
        // autoConnect is false, so this is a direct connection attempt; connection events go to
        // the callback.
        bluetoothGatt = bluetoothDevice.connectGatt(getContext().getApplicationContext(), false, callback);

        // A null client means no connection attempt is under way, so the error is raised directly
        // instead of waiting for a callback.
        if (bluetoothGatt == null) {
            messenger.queueMessage(B4cDeviceControllerMessenger.Message.OnError.id, B4cAppError.Error.BluetoothDeviceConnectionError.value, 100);
            Timber.e("Bluetooth Gatt cannot be null");
        }
    }

    @WorkerThread
    private void discoverServices() {
        Timber.d("discoverServices called");

        // The command sender must be in place before the tasks send anything; all their bytes pass
        // through CmdSender.dealCmd.
        bleManager.setCmdThread(new CmdSender());

        if (bluetoothGatt != null)
            bluetoothGatt.discoverServices();
        else {
            Timber.e("Bluetooth Gatt cannot be null");
            messenger.queueMessage(B4cDeviceControllerMessenger.Message.OnError.id, B4cAppError.Error.BluetoothDeviceCommunicationError.value, 100);
        }
    }

    @WorkerThread
    private void setHrmCharacteristic() {
        Timber.d("setHrmCharacteristic called");

        final BluetoothGattService bluetoothGattService = bluetoothGatt.getService(HRP_SERVICE);
        if (bluetoothGattService == null) {
            Timber.e("Service %s not available", HRP_SERVICE);
            messenger.queueMessage(B4cDeviceControllerMessenger.Message.OnError.id, B4cAppError.Error.BluetoothDeviceCommunicationError.value, 100);
            return;
        }

        // The service and characteristic are looked up again here and in enableNotification rather
        // than cached; either one missing ends the process with a communication error.
        final BluetoothGattCharacteristic bluetoothGattCharacteristic = bluetoothGattService.getCharacteristic(HRM_WRITE_CHARACTERISTIC);
        if (bluetoothGattCharacteristic == null) {
            Timber.e("Characteristic %s not available", HRM_WRITE_CHARACTERISTIC);
            messenger.queueMessage(B4cDeviceControllerMessenger.Message.OnError.id, B4cAppError.Error.BluetoothDeviceCommunicationError.value, 100);
            return;
        }

        Timber.d("HRM Characteristic retrieved");

        // Stored only after both lookups succeed, so CmdSender never sees a partly resolved
        // characteristic.
        hrmCharacteristic = bluetoothGattCharacteristic;

        // Queued with 100 ms delay as the trigger for enableNotification.
        messenger.queueMessage(B4cDeviceControllerMessenger.Message.OnCharacteristicRetrieved.id, 100);
    }

    @WorkerThread
    private void enableNotification() {
        Timber.d("enableNotification called");

        final BluetoothGattService bluetoothGattService = bluetoothGatt.getService(HRP_SERVICE);
        if (bluetoothGattService == null) {
            Timber.e("Service %s not available", HRP_SERVICE);
            messenger.queueMessage(B4cDeviceControllerMessenger.Message.OnError.id, B4cAppError.Error.BluetoothDeviceCommunicationError.value, 100);
            return;
        }

        final BluetoothGattCharacteristic readCharacteristic = bluetoothGattService.getCharacteristic(HRT_MEASUREMENT_CHARACTERISTIC);
        if (readCharacteristic == null) {
            Timber.e("Characteristic %s not available for meter", HRT_MEASUREMENT_CHARACTERISTIC);
            messenger.queueMessage(B4cDeviceControllerMessenger.Message.OnError.id, B4cAppError.Error.BluetoothDeviceCommunicationError.value, 100);
            return;
        }

        final BluetoothGattDescriptor readCharacteristicDescriptor = readCharacteristic.getDescriptor(HRT_MEASUREMENT_DESCRIPTOR);
        if (readCharacteristicDescriptor == null) {
            Timber.e("Descriptor %s not available", HRT_MEASUREMENT_DESCRIPTOR);
            messenger.queueMessage(B4cDeviceControllerMessenger.Message.OnError.id, B4cAppError.Error.BluetoothDeviceCommunicationError.value, 100);
            return;
        }

        boolean error = false;

        // Both steps are attempted even if the first fails; the error flag combines their results
        // so a single error is reported.
        boolean isEnabled = bluetoothGatt.setCharacteristicNotification(readCharacteristic, true);
        Timber.d("Characteristic notification enabled %s", isEnabled);
        if (!isEnabled) error = true;

        // The descriptor write finishes asynchronously; the next step, OnDescriptorWritten, is not
        // queued by this method.
        readCharacteristicDescriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        boolean isWritten = bluetoothGatt.writeDescriptor(readCharacteristicDescriptor);
        Timber.d("Descriptor of Characteristic notification written %s", isWritten);
        if (!isWritten) error = true;

        if (error) {
            Timber.e("Cannot enable notification: notification enabled: %s - descriptor written: %s", isEnabled, isWritten);
            messenger.queueMessage(B4cDeviceControllerMessenger.Message.OnError.id, B4cAppError.Error.BluetoothDeviceCommunicationError.value, 100);
        }
    }

    @WorkerThread
    private void getDeviceInfo() {
        Timber.d("doGetDeviceInfo called");
        // The task call is queued as a runnable with 500 ms delay rather than run at once; its
        // answer returns as OnDeviceInfo.
        messenger.queueMessage(deviceTask::getDeviceInfo, 500);
    }

    @WorkerThread
    private void onDeviceInfo(DeviceInfo deviceInfo) {
        Timber.d("onDeviceInfo called");
        Timber.d(deviceInfo.toString());

        // Pairs the model id, as text, with the id the device reported about itself.
        final B4cRestDeviceRequest request = new B4cRestDeviceRequest(String.valueOf(deviceModel.id), deviceInfo.getDeviceId());

        Timber.d("Request: %s", request);

        messenger.queueMessage(B4cDeviceControllerMessenger.Message.DoValidateDevice.id, request, 100);
    }

    @WorkerThread
    private void doValidateDevice(B4cRestDeviceRequest request) {
        Timber.d("doValidateDevice called");
        // The reply is matched against lastCommand by id in the bus handler further down before it
        // becomes OnValidatedDevice.
        storeAndForward(new B4cCmdValidateDeviceRequest(request));
    }

    @WorkerThread
    private void onValidatedDevice(B4cRestDeviceResponse response) {
        Timber.d("onValidatedDevice called");

        // Only code 200 counts as enabled; any other code ends the process with an Alert-level
        // error naming the serial.
        if (response.code == 200) {
            B4cDevice device = new B4cDevice(deviceModel, bluetoothDevice.getAddress(), response.serial, response.expiringDays);
            // A device that is enabled but whose license has run out gets a Warning-level error
            // and is not stored as current.
            if (device.hasLicense()) {
                B4cAppState.setCurrentDevice(device);

                // Removing first keeps at most one battery query pending, whichever path queued
                // it.
                messenger.removeMessages(B4cDeviceControllerMessenger.Message.DoBatteryQuery.id);
                messenger.queueMessage(B4cDeviceControllerMessenger.Message.DoBatteryQuery.id, 500);
            } else {
                Timber.e("License bound to device %s is expired", response.serial);

                messenger.queueMessage(B4cDeviceControllerMessenger.Message.OnError.id,
                        new MmcAppError(MmcAppErrorLevel.Warning,
                                getContext().getString(R.string.app_error_license_expired_title),
                                getContext().getString(R.string.app_error_license_expired_description, response.serial)),
                        500);
            }
        } else {
            Timber.e("Device %s not enabled", response.serial);

            messenger.queueMessage(B4cDeviceControllerMessenger.Message.OnError.id,
                    new MmcAppError(MmcAppErrorLevel.Alert,
                            getContext().getString(R.string.app_error_device_not_enabled_title),
                            getContext().getString(R.string.app_error_device_not_enabled_description, response.serial)),
                    500);
        }
    }

    @WorkerThread
    private void startBatteryQuery() {
        Timber.d("startBatteryQuery called");

        // Battery queries need a stored device; without one the chain goes back to reading device
        // info, which leads to a new validation.
        if (B4cAppState.getCurrentDevice() != null)
            messenger.queueMessage(batteryTask::batteryQuery, 500);
        else {
            Timber.w("startBatteryQuery called but the device set is null");
            getDeviceInfo();
        }
    }

    @WorkerThread
    private void stopScan() {
        Timber.d("stopScan called");
        // The scanner is stopped 250 ms later through a queued runnable, not right away.
        messenger.queueMessage(() -> bleScanner.stopScan(), 250);
    }

    @WorkerThread
    private void newBatteryValue(int battery) {
        Timber.d("newBatteryValue called");

        B4cDevice device = B4cAppState.getCurrentDevice();
        if (device != null) {
            // If the current device is currently in a measuring status don't update any status to avoid conflicts
            if (device.getStatus() != B4cDevice.Status.Measuring)
                device.setStatus(B4cDevice.Status.Connected);

            device.setBatteryLevel(battery);
            // The changed device is written back to B4cAppState after each change.
            B4cAppState.setCurrentDevice(device);

            messenger.removeMessages(B4cDeviceControllerMessenger.Message.DoBatteryQuery.id);
            // Re-arms the poll: a reading now means the next query runs 30000 ms later.
            messenger.queueMessage(B4cDeviceControllerMessenger.Message.DoBatteryQuery.id, BATTERY_QUERY_DELAY);
        } else {
            Timber.w("newBatteryValue called but the device set is null");
            getDeviceInfo();
        }
    }

    @WorkerThread
    private void batteryCharging() {
        Timber.d("batteryCharging called");

        B4cDevice device = B4cAppState.getCurrentDevice();
        if (device != null) {
            // No level is kept while charging; the next battery reading sets it again.
            device.resetBatteryLevel();
            updateDeviceStatus(B4cDevice.Status.Charging);

            messenger.removeMessages(B4cDeviceControllerMessenger.Message.DoBatteryQuery.id);
            messenger.queueMessage(B4cDeviceControllerMessenger.Message.DoBatteryQuery.id, BATTERY_QUERY_DELAY);
        } else {
            Timber.w("newBatteryValue called but the device set is null");
            getDeviceInfo();
        }
    }

    @WorkerThread
    private void batteryFull() {
        Timber.d("batteryFull called");

        if (B4cAppState.getCurrentDevice() != null) {
            updateDeviceStatus(B4cDevice.Status.Charged);

            messenger.removeMessages(B4cDeviceControllerMessenger.Message.DoBatteryQuery.id);
            messenger.queueMessage(B4cDeviceControllerMessenger.Message.DoBatteryQuery.id, BATTERY_QUERY_DELAY);
        } else {
            Timber.w("newBatteryValue called but the device set is null");
            getDeviceInfo();
        }
    }

    @WorkerThread
    private void newSignalQualityValue(int quality) {
        Timber.d("newSignalQualityValue called");
        // Signal quality is only relayed on the bus; no state here changes.
        new B4cEvtNewSignalQuality(quality).post();
    }


    /**
     * Start a new session of measure
     *
     * @param newMeteringTemplate Metering template
     */
    @WorkerThread
    private void startMeasure(AdlMeteringTemplate newMeteringTemplate) {
        Timber.d("startMeasure called (template: %s)", newMeteringTemplate);

        // A null template raises InternalGathering at once, with no delay.
        if (newMeteringTemplate != null) {
            meteringTemplate = newMeteringTemplate;
            // First pass for a continuous template without a session: the session is requested and
            // the measurement waits. When it is created, doSaveSessionAndStartMeasure sets session
            // and calls this again, which now takes the else branch.
            if (meteringTemplate.isContinuous() && session == null) {
                messenger.queueMessage(B4cDeviceControllerMessenger.Message.DoCreateLocalSession.id, newMeteringTemplate);
            } else {
                // Battery polling pauses during measuring; it resumes when the process ends
                // without error.
                messenger.removeMessages(B4cDeviceControllerMessenger.Message.DoBatteryQuery.id);
                updateDeviceStatus(B4cDevice.Status.Measuring);
                switch (newMeteringTemplate) {
                    case PulseOximetry:
                        oxTask.setOnSpO2ResultListener(callback);
                        oxTask.start();
                        break;
                    case BodyTemperature:
                        btTask.setOnBtResultListener(callback);
                        btTask.start();
                        break;
                    case Electrocardiogram:
                        ecgTask.setOnEcgResultListener(callback);
                        // The profile methods read the cared-by user on each call, when the ECG
                        // task asks for them.
                        final B4cUser user = B4cAppState.getCurrentCaredBy();
                        ecgTask.setUserProfile(new IUserProfile() {
                            @Override
                            public String getUserId() {
                                return user.firstName() + "_" + user.lastName();
                            }

                            @Override
                            public int getGender() {
                                // Female maps to 0; every other gender value maps to 1.
                                return (user.gender() == B4cUser.Gender.Female) ? 0 : 1;
                            }

                            @Override
                            public int getAge() {
                                return user.age();
                            }

                            @Override
                            public int getHeight() {
                                // A missing height is sent as 0.
                                return (user.height() == null) ? 0 : user.height();
                            }

                            @Override
                            public int getWeight() {
                                // Weight is rounded to the nearest whole number, for example 72.6
                                // becomes 73; a missing weight becomes 0.
                                return Math.round((user.weight() == null) ? 0.0F : user.weight().floatValue());
                            }
                        });
                        // The ECG task is initialised and wave drawing is enabled before start,
                        // after listener and profile are set.
                        ecgTask.initEcgTg();
                        ecgTask.setDrawWaveDataArray(true);
                        ecgTask.start();
                        break;
                    case BloodPressure:
                        bpTask.setOnBpResultListener(callback);
                        bpTask.start();
                        break;
                    default:
                        Timber.w("Unhandled metering template %s", newMeteringTemplate);
                }
            }
        } else {
            Timber.e("Metering template cannot be null");
            messenger.queueMessage(B4cDeviceControllerMessenger.Message.OnError.id, B4cAppError.Error.InternalGathering.value);
        }
    }

    @WorkerThread
    private void doCreateLocalSession(AdlMeteringTemplate meteringTemplate) {
        Timber.d("doCreateLocalSession called");

        // The session belongs to the current cared-by user and starts now; the last argument is
        // passed as null.
        AdlSession newSession = new AdlSession(
                B4cAppState.getCurrentCaredBy().aid(),
                meteringTemplate,
                deviceModel,
                MmcTimeUtils.nowAsDateTime(true),
                null);

        // The created session returns through the bus as B4cCmdUseSession, then DoUseLocalSession,
        // then OnLocalSessionCreated.
        storeAndForward(new B4cCmdCreateSession(newSession));
    }

    @WorkerThread
    private void doSaveSessionAndStartMeasure(AdlSession newSession) {
        Timber.d("doSaveSessionAndStartMeasure called");
        // Must be set before startMeasure runs again, otherwise that call would request another
        // session.
        this.session = newSession;
        startMeasure(meteringTemplate);
    }

    @WorkerThread
    private void stopMeasure() {
        Timber.d("stopMeasure called");

        // Stopping relies on the stored template; each task is stopped before its listener is
        // detached.
        if (meteringTemplate != null) {
            switch (meteringTemplate) {
                case PulseOximetry:
                    oxTask.stop();
                    oxTask.setOnSpO2ResultListener(null);
                    break;
                case BodyTemperature:
                    btTask.stop();
                    btTask.setOnBtResultListener(null);
                    break;
                case Electrocardiogram:
                    ecgTask.stop();
                    ecgTask.setOnEcgResultListener(null);
                    break;
                case BloodPressure:
                    bpTask.stop();
                    bpTask.setOnBpResultListener(null);
                    break;
                default:
                    Timber.w("Unhandled metering template %s", meteringTemplate);
            }

            // An open continuous session is closed first, and the process end follows only once
            // the closed session comes back in doUseLocalSession; otherwise the device returns to
            // Connected and the process ends after 250 ms.
            if (meteringTemplate.isContinuous() && session != null && session.isOpen())
                messenger.queueMessage(B4cDeviceControllerMessenger.Message.DoCloseLocalSession.id, session);
            else {
                updateDeviceStatus(B4cDevice.Status.Connected);
                // Notify UI
                messenger.queueMessage(B4cDeviceControllerMessenger.Message.OnProcessEnd.id, 250);
            }
        } else {
            Timber.e("Metering template cannot be null");
            messenger.queueMessage(B4cDeviceControllerMessenger.Message.OnError.id, B4cAppError.Error.InternalGathering.value);
        }
    }

    @WorkerThread
    private void doCloseLocalSession(AdlSession session) {
        Timber.d("doCloseLocalSession called");

        // The closed session returned by close() is sent as an update command, whose reply is
        // matched by lastCommand in doUseLocalSession.
        storeAndForward(new B4cCmdUpdateSession(session.close()));
    }

    @WorkerThread
    private void disconnectDevice() {
        Timber.d("disconnectDevice called");

        // The scan is stopped too, in case disconnection is requested while scanning.
        bleScanner.stopScan();

        // This only asks the link to drop; clean-up waits for OnDeviceDisconnected, which with no
        // client is queued directly so the same clean-up still runs.
        if (bluetoothGatt != null)
            bluetoothGatt.disconnect();
        else {
            Timber.w("Bluetooth Gatt null");
            messenger.queueMessage(B4cDeviceControllerMessenger.Message.OnDeviceDisconnected.id, 100);
        }
    }

    @WorkerThread
    private void onDeviceDisconnected() {
        Timber.d("onDeviceDisconnected called");

        // The device is dropped from app state before the full reset, so battery handlers that run
        // later see no device.
        B4cAppState.setCurrentDevice(null);

        resetParams(true);
    }

    @WorkerThread
    private void forwardData(AdlMeasure[] measures) {
        Timber.d("forwardData called");
        if (meteringTemplate != null) {
            // Continuous data is stored under the open session; single results are shown and end
            // the process immediately.
            if (meteringTemplate.isContinuous()) {
                if (session != null) {
                    if (session.isOpen()) {
                        // Each measure is stamped in place with the session id before storing.
                        for (AdlMeasure measure : measures) measure.setSid(session.id);
                        Timber.d("Continuous measures: %s", Arrays.toString(measures));
                        storeAndForward(new B4cCmdStoreContinuousMeasures(measures));
                    } else
                        Timber.w("Trying to forward data but the current session is closed");
                } else {
                    Timber.e("The session cannot be null");
                    messenger.queueMessage(B4cDeviceControllerMessenger.Message.OnError.id, B4cAppError.Error.InternalStoreSession.value);
                }
            } else {
                Timber.d("Single measures: %s", Arrays.toString(measures));
                storeAndForward(new B4cCmdShowSingleMeasures(measures));

                updateDeviceStatus(B4cDevice.Status.Connected);
                // Notify UI
                messenger.queueMessage(B4cDeviceControllerMessenger.Message.OnProcessEnd.id);
            }
        } else
            Timber.w("Trying to forward data but the current metering template is null");
    }

    @WorkerThread
    private void onProcessEnd(MmcAppError error) {
        Timber.d("onProcessEnd called (%s)", error);

        // Stop BLE scanner (if any)
        if (bleScanner != null) bleScanner.stopScan();

        // Success keeps the GATT link open and only clears live data; an error also closes the
        // link.
        resetParams(error != null);

        // The closed link gives no disconnect callback, so the device is dropped here.
        if (error != null) B4cAppState.setCurrentDevice(null);

        // Queued after resetParams has cleared the message queue, so this battery query survives
        // the reset.
        if (error == null)
            // Query battery
            messenger.queueMessage(B4cDeviceControllerMessenger.Message.DoBatteryQuery.id, 500);

        // Posted with the error, or null on success, once the state has been reset.
        new B4cEvtProcessEnd(error).post();
    }

    @WorkerThread
    private void onError(MmcAppError error) {
        Timber.d("onError called (%s)", error);
        // Errors are not handled here; they become OnProcessEnd 250 ms later with the same error.
        messenger.queueMessage(B4cDeviceControllerMessenger.Message.OnProcessEnd.id, error, 250);
    }

    /**
     * Internal method to reset params
     * <p>
     * This method clears any message enqueued by handler
     */
    @WorkerThread
    private void resetParams(boolean disconnect) {
        Timber.d("resetParams called");

        // Reset live data
        meteringTemplate = null;
        session = null;

        // The callback is asked to reset its timestamp, together with the live data.
        if (callback != null) callback.resetTimestamp();

        // Only a disconnecting reset releases the GATT client; the device and client fields are
        // nulled so later steps see no link.
        if (disconnect) {
            // Disconnect
            bluetoothDevice = null;
            if (bluetoothGatt != null) bluetoothGatt.close();
            bluetoothGatt = null;
        }

        // Clear message queue
        if (messenger != null) messenger.clearMessageQueue(null);

        // Clear the queue
        storeAndForward(null);
    }

    @WorkerThread
    private void updateDeviceStatus(B4cDevice.Status newStatus) {
        Timber.d("updateDeviceStatus called");

        // Without a stored device the status is not set and a not-connected error is queued.
        B4cDevice device = B4cAppState.getCurrentDevice();
        if (device == null) {
            Timber.e("Device cannot be null");
            messenger.queueMessage(B4cDeviceControllerMessenger.Message.OnError.id, B4cAppError.Error.BluetoothDeviceNotConnected.value);
            return;
        }
        device.setStatus(newStatus);
        B4cAppState.setCurrentDevice(device);
    }

    @WorkerThread
    private void doUseLocalSession(AdlSession session) {
        Timber.d("doUseLocalSession called");

        Timber.d("Local session: %s", session);

        // The type of lastCommand tells which reply this is: a create reply with an open session
        // continues to measuring, an update reply with a closed session ends the process, and any
        // other pair is only logged.
        if (lastCommand instanceof B4cCmdCreateSession && session.isOpen()) {
            messenger.queueMessage(B4cDeviceControllerMessenger.Message.OnLocalSessionCreated.id, session);
        } else if (lastCommand instanceof B4cCmdUpdateSession && !session.isOpen()) {
            updateDeviceStatus(B4cDevice.Status.Connected);
            // Notify UI
            messenger.queueMessage(B4cDeviceControllerMessenger.Message.OnProcessEnd.id, 250);
        } else
            Timber.w("Unhandled session %s", session);
    }

    @WorkerThread
    private void onNewCommand(B4cCommand command) {
        Timber.d("B4cCommand called");
        // Bus actions are turned into internal messages with no delay; actions not listed here are
        // only logged.
        switch (command.action) {
            case StopScan:
                messenger.queueMessage(B4cDeviceControllerMessenger.Message.DoStopScan.id);
                break;
            case DisconnectDevice:
                messenger.queueMessage(B4cDeviceControllerMessenger.Message.DoDisconnect.id);
                break;
            case StartMeasure:
                messenger.queueMessage(B4cDeviceControllerMessenger.Message.DoStartMeasure.id, command.template);
                break;
            case StopMeasure:
                messenger.queueMessage(B4cDeviceControllerMessenger.Message.DoStopMeasure.id);
                break;
            default:
                Timber.w("Unhandled action %s", command.action);
        }
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onUseLocalSession(B4cCmdUseSession cmd) {
        Timber.d("onUseLocalSession event called");

        AdlSession session = cmd.getObj();
        // Bus events arrive on the posting thread; matching the id to lastCommand keeps only
        // replies to this controller's last command, and the messenger moves the work onto the
        // controller thread.
        if (lastCommand != null && lastCommand.getId() == cmd.getId())
            messenger.queueMessage(B4cDeviceControllerMessenger.Message.DoUseLocalSession.id, session);
        else
            Timber.d("Unhandled B4cCmdUseSession");
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onCommandFailed(MmcCmdFailed cmd) {
        Timber.d("onCommandFailed event bus called");
        // A failed forwarded command becomes OnError carrying the failure's object, which
        // handleMessage treats as an MmcAppError.
        if (lastCommand != null && lastCommand.getId() == cmd.getId())
            messenger.queueMessage(B4cDeviceControllerMessenger.Message.OnError.id, cmd.getObj());
        else
            Timber.d("Unhandled onCommandFailed");
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onCmdDevice(B4cCmdDevice cmd) {
        Timber.d("onCmdDevice event bus called");
        B4cCommand command = cmd.getObj();

        // Commands aimed at another device model are ignored.
        if (deviceModel.equals(command.device))
            messenger.queueMessage(B4cDeviceControllerMessenger.Message.OnNewCommand.id, command, true);
        else
            Timber.d("Unhandled command %s for device %s", command.action, command.device);
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onValidatedDevice(B4cCmdValidateDeviceResponse cmd) {
        Timber.d("onValidatedDevice event bus called");
        // Validation replies for any other command id are logged and dropped.
        if (lastCommand != null && lastCommand.getId() == cmd.getId())
            messenger.queueMessage(B4cDeviceControllerMessenger.Message.OnValidatedDevice.id, cmd.getObj());
        else
            Timber.d("Unhandled onValidatedDevice");
    }


    /**
     * Command sender installed in discoverServices; it writes each byte command from the manager
     * to the cached write characteristic.
     */
    private class CmdSender extends BleDevManager.CmdThread {
        @Override
        protected void dealCmd(byte[] bytes) {
            Timber.d("dealCmd called");

            String cmd = printCmd(bytes);
            Timber.d("Command sent: %s", cmd);

            // With no link or characteristic the command is dropped and a communication error
            // follows after 200 ms.
            if (bluetoothGatt == null || hrmCharacteristic == null) {
                Timber.e("Bluetooth Gatt or HRM Characteristic null");
                messenger.queueMessage(B4cDeviceControllerMessenger.Message.OnError.id, B4cAppError.Error.BluetoothDeviceCommunicationError.value, 200);
                return;
            }

            // Written without a response, and the result of writeCharacteristic is not checked, so
            // a rejected write is not reported.
            hrmCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
            hrmCharacteristic.setValue(bytes);
            bluetoothGatt.writeCharacteristic(hrmCharacteristic);
        }

        private String printCmd(byte[] bytes) {
            // Builds a log string of unpadded lowercase hex bytes separated by spaces, for example
            // {0x0A, 0xFF} gives "a ff"; null or empty input gives null.
            if (bytes == null || bytes.length == 0) return null;
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < bytes.length; i++) {
                stringBuilder.append(Integer.toHexString(bytes[i] & 0xFF));
                if (i < bytes.length - 1)
                    stringBuilder.append(" ");
            }
            return stringBuilder.toString();
        }
    }
}
