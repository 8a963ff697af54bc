/*
 * Runs a single BLE stethoscope of a fixed model through a queued lifecycle on the controller's
 * looper. resume queues a connect, which starts a scan with a timeout error armed. A found device
 * is connected, then a serial is either read from the data store by its address or requested from
 * the user, and is sent for remote validation over the event bus. A validated, licensed device
 * becomes the app's current device; measure commands then stream audio to a local player and
 * forward measures either for display or for storage under an open session. The event bus
 * subscribers only enqueue messages, so the handlers run on the looper, and every error path
 * funnels through OnError into OnProcessEnd.
 */
package it.norsalio.aditechsrl.b4c.remote.engine.device;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.kl.minttisdk.bean.EchoMode;
import com.kl.minttisdk.ble.BleManager;

import it.norsalio.aditechsrl.b4c.remote.R;
import it.norsalio.aditechsrl.b4c.remote.engine.eventbus.device.B4cCmdDevice;
import it.norsalio.aditechsrl.b4c.remote.engine.eventbus.device.B4cCmdShowDeviceSerialDialog;
import it.norsalio.aditechsrl.b4c.remote.engine.eventbus.device.B4cCmdValidateDeviceRequest;
import it.norsalio.aditechsrl.b4c.remote.engine.eventbus.device.B4cCmdValidateDeviceResponse;
import it.norsalio.aditechsrl.b4c.remote.engine.eventbus.device.B4cEvtNewCodeScan;
import it.norsalio.aditechsrl.b4c.remote.engine.eventbus.device.B4cEvtProcessEnd;
import it.norsalio.aditechsrl.b4c.remote.engine.eventbus.measure.B4cCmdShowContinuousMeasures;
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
import it.norsalio.aditechsrl.b4c.remote.engine.remote.data.B4cRestDeviceRequest;
import it.norsalio.aditechsrl.b4c.remote.engine.remote.data.B4cRestDeviceResponse;
import it.norsalio.aditechsrl.b4c.remote.utils.B4cAudioPlayer;
import it.norsalio.aditechsrl.b4c.remote.utils.B4cDataStoreManager;
import it.norsalio.mmc.core.engine.base.MmcEngineController;
import it.norsalio.mmc.core.engine.eventbus.MmcCmdFailed;
import it.norsalio.mmc.core.engine.eventbus.MmcEvtNewMessage;
import it.norsalio.mmc.core.engine.state.MmcAppError;
import it.norsalio.mmc.core.engine.state.MmcAppErrorLevel;
import it.norsalio.mmc.core.engine.state.MmcDeviceCapabilities;
import it.norsalio.mmc.core.engine.state.MmcMessage;
import it.norsalio.mmc.core.util.time.MmcTimeUtils;

import java.util.Arrays;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class B4cDeviceSmarthoD2Controller extends MmcEngineController<B4cDeviceControllerMessenger> {

    /**
     * Delay for the scan-timeout error queued by startBleScan; connectToDevice removes pending
     * OnError messages, which cancels it once a device is found.
     */
    private static final long BLE_SCAN_TIMEOUT = 30000; // 30 seconds

    // Helpers
    private final BleManager bleManager;
    /**
     * Fixed model, used three ways: it is handed to the scanner, it filters incoming B4cCmdDevice
     * commands by device, and its id goes into validation requests.
     */
    private final AdlDeviceModel deviceModel;
    /**
     * Holds the validated serial keyed by Bluetooth address, so a later connection to the same
     * address skips the serial dialog.
     */
    private final B4cDataStoreManager dataStoreManager;

    // The callbacks
    private B4cDeviceSmarthoD2Callback callback;

    // Components
    private B4cScannerBluetoothLe bleScanner;
    /**
     * Set in connectToDevice and used as the data-store key in doCheckDeviceSerial and
     * onValidatedDevice; resetParams sets it to null, so those handlers depend on running before a
     * reset.
     */
    private BluetoothDevice bluetoothDevice;
    /**
     * Recreated by each startMeasure, and closed and nulled by stopMeasure and resetParams;
     * onNewAudioData drops chunks while it is null.
     */
    private B4cAudioPlayer player;

    // Current session
    private AdlSession session;

    // Device status
    private int batteryLvl;
    /**
     * -1 means the value has not been reported yet; resetParams restores -1.
     */
    private int volumeLvl;
    /**
     * null means no echo mode has been reported; resetParams restores null.
     */
    private B4cDevice.EchoMode echoMode;

    /**
     * Initialises the BleManager singleton with the application context and sets the levels to
     * their unknown markers; the callback and scanner are created later, in init.
     */
    B4cDeviceSmarthoD2Controller(String which, Context context) {
        super(which, context);
        bleManager = BleManager.getInstance();
        bleManager.init(getContext().getApplicationContext());
        // Init
        deviceModel = AdlDeviceModel.SmarthoD2;
        // onValidatedDevice copies batteryLvl into the new device, so a device validated before
        // any battery report starts at -1.
        batteryLvl = -1;
        volumeLvl = -1;
        echoMode = null;
        // Get instance helpers
        dataStoreManager = B4cDataStoreManager.getInstance(context);
    }

    @Override
    protected B4cDeviceControllerMessenger createMessenger() {
        // The controller itself is the Handler.Callback, so every queued message is dispatched to
        // handleMessage on this controller's looper.
        return new B4cDeviceControllerMessenger(new Handler(getLooper(), this));
    }

    @Override
    protected void init() {
        Timber.d("init called");
        // The callback gets the messenger, and both the scanner and BleManager report into this
        // same callback instance for scan, audio and button-press events.
        callback = new B4cDeviceSmarthoD2Callback(messenger, getContext());
        bleScanner = new B4cScannerBluetoothLe(
                getContext().getApplicationContext(), deviceModel, MmcDeviceCapabilities.getBluetoothAdapter(), callback);
        bleManager.setAudioDataCallback(callback);
        bleManager.setOnDevicePressListener(callback);
    }

    @Override
    public void resume() {
        super.resume();
        // DoConnect runs 100 ms after resume and starts the BLE scan.
        messenger.queueMessage(B4cDeviceControllerMessenger.Message.DoConnect.id, 100L);
    }

    @Override
    public void stop(boolean safely) {
        // Disconnects before the connection listener is removed; resetParams then closes the
        // player and clears the queue before the base stop.
        bleManager.disconnect();
        bleManager.removeConnectionListener(callback);
        resetParams();
        super.stop(safely);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // An id with no matching Message throws, rather than being ignored.
        B4cDeviceControllerMessenger.Message message =
                B4cDeviceControllerMessenger.Message.fromId(msg.what);
        if (message == null) {
            throw new IllegalArgumentException("No Message -> msg.what matching");
        }
        switch (message) {
            case OnNewCommand:
                onNewCommand((B4cCommand) msg.obj);
                break;
            case DoConnect:
                startBleScan();
                break;
            case DoStopScan:
                stopScan();
                break;
            case OnDeviceFound:
                connectToDevice((BluetoothDevice) msg.obj);
                break;
            case OnDeviceConnected:
                doCheckDeviceSerial();
                break;
            case OnNewCodeScan:
                onNewDeviceSerial((String) msg.obj);
                break;
            case DoValidateDevice:
                doValidateDevice((String) msg.obj);
                break;
            case OnValidatedDevice:
                onValidatedDevice((B4cRestDeviceResponse) msg.obj);
                break;
            case OnBatteryValue:
                newBatteryValue(msg.arg1);
                break;
            case OnVolumeValue:
                newVolumeValue(msg.arg1);
                break;
            case OnEchoModeValue:
                newEchoModeValue(msg.arg1);
                break;
            case DoDisconnect:
                disconnectDevice();
                break;
            case OnDeviceDisconnected:
                onDeviceDisconnected();
                break;
            case DoStartMeasure:
                startMeasure();
                break;
            case OnNewData:
                forwardData((AdlMeasure[]) msg.obj);
                break;
            case OnNewAudioData:
                onNewAudioData((short[]) msg.obj);
                break;
            case DoStopMeasure:
                stopMeasure();
                break;
            case DoCreateLocalSession:
                doCreateLocalSession();
                break;
            case OnLocalSessionCreated:
                onLocalSessionCreated((AdlSession) msg.obj);
                break;
            case DoCloseLocalSession:
                doCloseLocalSession((AdlSession) msg.obj);
                break;
            case DoUseLocalSession:
                doUseLocalSession((AdlSession) msg.obj);
                break;
            case DoShowMessage:
                doShowMessage((MmcMessage) msg.obj);
                break;
            case OnError:
                onError((MmcAppError) msg.obj);
                break;
            case OnProcessEnd:
                onProcessEnd((MmcAppError) msg.obj);
                break;
            default:
                Timber.w("Unhandled message %s", message);
        }
        // Always returns true, so the handler treats every message as consumed, including those
        // that only reach the default log.
        return true;
    }

    /**
     * Start scan for BLE device
     */
    private void startBleScan() {
        bleScanner.startScan();
        // The timeout error fires after BLE_SCAN_TIMEOUT unless connectToDevice removes it first;
        // when it fires, OnError leads to OnProcessEnd.
        messenger.queueMessage(
                B4cDeviceControllerMessenger.Message.OnError.id,
                B4cAppError.Error.BluetoothScanTimeoutOvercome.value,
                BLE_SCAN_TIMEOUT);
    }

    /**
     * Register the device connection callback and connect to device
     *
     * @param device The new device to connect
     */
    private void connectToDevice(BluetoothDevice device) {
        Timber.d("connectToDevice called");
        // Removes further OnDeviceFound messages already queued, so only the first reported device
        // is connected; removing OnError also cancels the scan timeout.
        messenger.removeMessages(B4cDeviceControllerMessenger.Message.OnDeviceFound.id);
        messenger.removeMessages(B4cDeviceControllerMessenger.Message.OnError.id);
        // Listen for connection changes
        bleManager.addConnectionListener(callback);
        // Stop scan
        bleScanner.stopScan();
        // Keep ref. to device
        bluetoothDevice = device;
        // Try to connect
        bleManager.connect(device.getAddress());
    }

    /**
     * Check if valid serial is in the data store
     */
    private void doCheckDeviceSerial() {
        Timber.d("doCheckDeviceSerial called");
        // The MAC address is the key. An empty result, which includes the "" default when nothing
        // is stored, opens the serial dialog; any other value is revalidated.
        String key = bluetoothDevice.getAddress();
        String value = dataStoreManager.getStringOrDefault(key, "");
        if (TextUtils.isEmpty(value)) {
            storeAndForward(new B4cCmdShowDeviceSerialDialog());
        } else {
            // A stored serial is still validated on every connection, because the response carries
            // the expiring days that decide the license.
            messenger.queueMessage(B4cDeviceControllerMessenger.Message.DoValidateDevice.id, value, 100L);
        }
    }

    private void onNewDeviceSerial(String serial) {
        Timber.d("onNewDeviceSerial called");
        if (!TextUtils.isEmpty(serial)) {
            // A scanned serial goes to validation after 50 ms; an empty or null serial raises an
            // Alert error 250 ms later instead.
            messenger.queueMessage(B4cDeviceControllerMessenger.Message.DoValidateDevice.id, serial, 50L);
        } else {
            Timber.e("Unable to get serial from scan");
            messenger.queueMessage(B4cDeviceControllerMessenger.Message.OnError.id, new B4cAppError(
                            MmcAppErrorLevel.Alert,
                            getContext().getString(R.string.app_error_no_serial_title),
                            getContext().getString(R.string.app_error_no_serial_description)),
                    250L);
        }
    }

    /**
     * Try validation of current retrieved serial
     */
    private void doValidateDevice(String serial) {
        Timber.d("doValidateDevice called");
        // The request carries the model id as a string together with the serial, whether that
        // serial came from the store or from a scan.
        B4cRestDeviceRequest request = new B4cRestDeviceRequest(
                String.valueOf(deviceModel.id), serial);
        Timber.d("Request: %s", request);
        // The reply is accepted by the B4cCmdValidateDeviceResponse subscriber only when its id
        // equals lastCommand's id.
        storeAndForward(new B4cCmdValidateDeviceRequest(request));
    }

    /**
     * Result of validation: check if license expired
     *
     * @param response The response from remote
     */
    private void onValidatedDevice(B4cRestDeviceResponse response) {
        Timber.d("onValidatedDevice called");
        // Only code 200 counts as enabled. Any other code raises an Alert "device not enabled"
        // error after 500 ms, and that error ends the process with a disconnect.
        if (response.code == 200) {
            // Saves the serial returned in the response, not the one sent. A failed save is only
            // logged, and validation continues.
            boolean result = dataStoreManager.putStringValue(
                    bluetoothDevice.getAddress(), response.serial);
            if (!result) {
                Timber.e("Unable to save the value in the data store");
            }
            B4cDevice device = new B4cDevice(
                    deviceModel,
                    bluetoothDevice.getAddress(),
                    response.serial,
                    response.expiringDays);
            // Try to read battery now
            bleManager.readBattery(callback);
            // Update device battery and echo mode
            bleManager.notifyModeSwitch(callback);
            // Battery and mode-switch notifications and the one-off battery read answer later
            // through the callback; their values arrive as OnBatteryValue and OnEchoModeValue and
            // update the current device.
            bleManager.notifyBattery(callback);
            // Set last known battery level
            device.setBatteryLevel(batteryLvl);
            // A null curEchoMode leaves the device's echo mode unset. MODE_BELL_ECHO maps to
            // HeartSound, and any other mode maps to LungSound.
            if (bleManager.curEchoMode != null) {
                device.setEchoMode(bleManager.curEchoMode == EchoMode.MODE_BELL_ECHO ?
                        B4cDevice.EchoMode.HeartSound : B4cDevice.EchoMode.LungSound);
            }
            // An expired license leaves the device out of app state and queues a Warning; through
            // OnError and OnProcessEnd, that non-null error disconnects the device.
            if (device.hasLicense()) {
                B4cAppState.setCurrentDevice(device);
            } else {
                Timber.e("License bound to device %s is expired", response.serial);
                messenger.queueMessage(B4cDeviceControllerMessenger.Message.OnError.id,
                        new MmcAppError(MmcAppErrorLevel.Warning,
                                getContext().getString(R.string.app_error_license_expired_title),
                                getContext().getString(
                                        R.string.app_error_license_expired_description, response.serial)),
                        500L);
            }
        } else {
            Timber.e("Device %s not enabled", response.serial);
            messenger.queueMessage(B4cDeviceControllerMessenger.Message.OnError.id,
                    new MmcAppError(MmcAppErrorLevel.Alert,
                            getContext().getString(R.string.app_error_device_not_enabled_title),
                            getContext().getString(
                                    R.string.app_error_device_not_enabled_description, response.serial)),
                    500L);
        }
    }

    /**
     * Disconnect device
     */
    private void disconnectDevice() {
        Timber.d("disconnectDevice called");
        // Stop audio and battery notifications
        bleManager.unNotifyAudioData();
        // Audio and battery notifications are turned off before the disconnect, and the scan is
        // stopped as well in case it is still running.
        bleManager.unNotifyBattery();
        // Disconnect
        bleManager.disconnect();
        bleScanner.stopScan();
        // Cleanup runs as OnDeviceDisconnected, 1000 ms after the disconnect request.
        messenger.queueMessage(B4cDeviceControllerMessenger.Message.OnDeviceDisconnected.id, 1000L);
    }

    /**
     * Reset all params
     */
    private void onDeviceDisconnected() {
        Timber.d("onDeviceDisconnected called");
        // Clears the audio and press listeners that init registered, so no further audio chunks or
        // button events reach this controller's callback.
        bleManager.setAudioDataCallback(null);
        bleManager.setOnDevicePressListener(null);
        B4cAppState.setCurrentDevice(null);
        resetParams();
    }

    private void stopScan() {
        Timber.d("stopScan called");
        // The scan stop is queued as a Runnable that runs after 250 ms, not immediately.
        messenger.queueMessage(() -> bleScanner.stopScan(), 250L);
    }

    private void startMeasure() {
        Timber.d("startMeasure called");
        // With no current device, updateDeviceStatus queues a BluetoothDeviceNotConnected error,
        // but the player below is still created.
        updateDeviceStatus(B4cDevice.Status.Measuring);
        // Close previous player instance
        if (player != null) {
            player.close();
        }
        player = null;
        player = new B4cAudioPlayer();
        player.play();
        // Audio chunks then arrive as OnNewAudioData and are written to this player.
        bleManager.notifyAudioData();
    }

    private void onNewAudioData(short[] data) {
        if (player != null) {
            player.write(data);
        }
    }

    private void doCreateLocalSession() {
        Timber.d("doCreateLocalSession called");
        // The new session combines the current cared-by aid, the Auscultation template, this model
        // and the current time; the last argument is null.
        AdlSession session = new AdlSession(
                B4cAppState.getCurrentCaredBy().aid(),
                AdlMeteringTemplate.Auscultation,
                deviceModel,
                MmcTimeUtils.nowAsDateTime(true),
                null);
        // The store's reply arrives as B4cCmdUseSession and is routed to doUseLocalSession, where
        // the create branch is taken.
        storeAndForward(new B4cCmdCreateSession(session));
    }

    private void onLocalSessionCreated(AdlSession session) {
        Timber.d("onLocalSessionCreated called");
        // Keeping the session makes forwardData tag each measure with this session's id and store
        // it, instead of only showing it.
        this.session = session;
        updateDeviceStatus(B4cDevice.Status.Recording);
    }

    private void doCloseLocalSession(AdlSession session) {
        Timber.d("doCloseLocalSession called");
        if (session == null) {
            Timber.w("No session to close");
            return;
        }
        // The closed copy goes out as an update; doUseLocalSession later sees a closed session
        // after B4cCmdUpdateSession and moves Recording back to Measuring.
        storeAndForward(new B4cCmdUpdateSession(session.close()));
    }

    private void doUseLocalSession(AdlSession session) {
        Timber.d("doUseLocalSession called");
        // The branch depends on both lastCommand and the session state. A create followed by an
        // open session is treated as created. An update followed by a closed session returns
        // status to Measuring. Every other combination is only logged.
        if (lastCommand instanceof B4cCmdCreateSession && session.isOpen()) {
            messenger.queueMessage(
                    B4cDeviceControllerMessenger.Message.OnLocalSessionCreated.id, session);
        } else if (lastCommand instanceof B4cCmdUpdateSession && !session.isOpen()) {
            B4cDevice device = B4cAppState.getCurrentDevice();
            if (device != null) {
                B4cDevice.Status status = device.getStatus();
                if (status == B4cDevice.Status.Recording) {
                    updateDeviceStatus(B4cDevice.Status.Measuring);
                } else {
                    Timber.d("Current device status: %s", status);
                }
            } else {
                Timber.w("The device is null");
            }
        } else {
            Timber.w("Unhandled session %s", session);
        }
    }

    private void stopMeasure() {
        Timber.d("stopMeasure called");
        // Tell device to stop BLE streaming of audio data
        bleManager.unNotifyAudioData();
        if (player != null) {
            player.close();
        }
        player = null;
        // Connected status makes forwardData ignore any measures that arrive after the stop.
        updateDeviceStatus(B4cDevice.Status.Connected);
        // Both messages are queued without delay, so the session close is handled before the
        // process ends.
        if (session != null && session.isOpen()) {
            messenger.queueMessage(
                    B4cDeviceControllerMessenger.Message.DoCloseLocalSession.id, session);
        } else {
            Timber.w("Session already closed");
        }
        // OnProcessEnd with a null error skips the disconnect, so a normal stop keeps the device
        // connected.
        messenger.queueMessage(B4cDeviceControllerMessenger.Message.OnProcessEnd.id);
    }

    private void forwardData(AdlMeasure[] measures) {
        Timber.d("forwardData called");
        B4cDevice device = B4cAppState.getCurrentDevice();
        if (device != null) {
            // Measures are dropped while the device is only Connected, or when there is no current
            // device.
            if (device.getStatus() == B4cDevice.Status.Connected) {
                Timber.w("Trying to forward a measure with device status Connected");
            } else {
                // With an open session, each measure gets the session id and is stored; without
                // one, the measures are only shown.
                if (session != null && session.isOpen()) {
                    for (AdlMeasure measure : measures) {
                        measure.setSid(session.id);
                    }
                    Timber.d("Continuous measures (store): %s", Arrays.toString(measures));
                    storeAndForward(new B4cCmdStoreContinuousMeasures(measures));
                } else {
                    Timber.d("Continuous measures (show): %s", Arrays.toString(measures));
                    storeAndForward(new B4cCmdShowContinuousMeasures(measures));
                }
            }
        } else {
            Timber.w("Trying to forward a measure with null device");
        }
    }

    /**
     * Stop scan, disconnect on error and reset state
     */
    private void onProcessEnd(MmcAppError error) {
        Timber.d("onProcessEnd called (%s)", error);
        // bleScanner is null until init has run.
        if (bleScanner != null) {
            bleScanner.stopScan();
        }
        // Only an error-caused end disconnects the device. A normal end, such as the one from
        // stopMeasure, keeps the link.
        if (error != null) {
            bleManager.disconnect();
        }
        resetParams();
        // The end event is posted after resetParams, so listeners observe the controller already
        // reset.
        new B4cEvtProcessEnd(error).post();
    }

    private void newBatteryValue(int value) {
        Timber.d("newBatteryValue called");
        B4cDevice device = B4cAppState.getCurrentDevice();
        // The level is cached even when there is no current device yet, so onValidatedDevice can
        // copy it into the device it creates.
        batteryLvl = value;
        if (device != null) {
            device.setBatteryLevel(value);
            B4cAppState.setCurrentDevice(device);
        }
    }

    private void newVolumeValue(int value) {
        Timber.d("newVolumeValue called");
        B4cDevice device = B4cAppState.getCurrentDevice();
        volumeLvl = value;
        if (device != null) {
            device.setVolumeLevel(value);
            B4cAppState.setCurrentDevice(device);
        }
    }

    private void newEchoModeValue(int value) {
        Timber.d("newEchoModeValue called");
        B4cDevice device = B4cAppState.getCurrentDevice();
        // The raw id is converted through B4cDevice.EchoMode.fromId and cached in echoMode before
        // the current device, if any, is updated.
        B4cDevice.EchoMode mode = B4cDevice.EchoMode.fromId(value);
        echoMode = mode;
        if (device != null) {
            device.setEchoMode(mode);
            B4cAppState.setCurrentDevice(device);
        }
    }

    private void updateDeviceStatus(B4cDevice.Status status) {
        Timber.d("updateDeviceStatus called");
        B4cDevice device = B4cAppState.getCurrentDevice();
        if (device != null) {
            // The changed device is written back through setCurrentDevice, the same pattern as the
            // battery, volume and echo handlers.
            device.setStatus(status);
            B4cAppState.setCurrentDevice(device);
        } else {
            Timber.e("Device cannot be null");
            // A missing device raises BluetoothDeviceNotConnected immediately, which then ends the
            // process after OnError's 250 ms delay.
            messenger.queueMessage(B4cDeviceControllerMessenger.Message.OnError.id,
                    B4cAppError.Error.BluetoothDeviceNotConnected.value);
        }
    }

    private void doShowMessage(MmcMessage msg) {
        Timber.d("showMessage called");
        new MmcEvtNewMessage(msg).post();
    }

    private void onError(MmcAppError error) {
        Timber.d("onError called (%s)", error);
        // Each error becomes OnProcessEnd 250 ms later; onProcessEnd then disconnects, because the
        // error is not null.
        messenger.queueMessage(
                B4cDeviceControllerMessenger.Message.OnProcessEnd.id, error, 250L);
    }

    /**
     * Reset all params
     */
    private void resetParams() {
        Timber.d("resetParams called");
        batteryLvl = -1;
        volumeLvl = -1;
        echoMode = null;
        session = null;
        if (callback != null) {
            callback.resetTimestamp();
        }
        if (player != null) {
            player.close();
        }
        player = null;
        bluetoothDevice = null;
        if (messenger != null) {
            // Clears the messenger's queue, so delayed messages queued before the reset, such as
            // the scan timeout, are dropped.
            messenger.clearMessageQueue(null);
        }
        storeAndForward(null);
    }

    /**
     * Sends a switch only when there is a current device and its echo mode is null or differs from
     * the requested one; no device means no switch.
     */
    private void setEchoMode(B4cDevice.EchoMode mode) {
        Timber.d("setEchoMode called");
        B4cDevice device = B4cAppState.getCurrentDevice();
        if (device != null
                && (device.getEchoMode() == null || !device.getEchoMode().equals(mode))) {
            // HeartSound maps to the bell mode and LungSound to the diaphragm mode, the inverse of
            // the mapping in onValidatedDevice.
            bleManager.setEchoModeSwitch(
                    mode == B4cDevice.EchoMode.HeartSound ?
                            EchoMode.MODE_BELL_ECHO : EchoMode.MODE_DIAPHRAGM_ECHO);
        }
    }

    /**
     * Command handler
     */

    @SuppressWarnings({"UnnecessaryLabelOnBreakStatement", "unused"})
    private void onNewCommand(B4cCommand command) {
        // Most actions are turned into queued messages. Echo mode and volume are applied directly
        // on the looper.
        Timber.d("B4cCommand called");
        PROCESS_ACTION:
        {
            switch (command.action) {
                case StopScan:
                    messenger.queueMessage(B4cDeviceControllerMessenger.Message.DoStopScan.id);
                    break PROCESS_ACTION;
                case DisconnectDevice:
                    messenger.queueMessage(B4cDeviceControllerMessenger.Message.DoDisconnect.id);
                    break PROCESS_ACTION;
                case StartMeasure:
                    messenger.queueMessage(B4cDeviceControllerMessenger.Message.DoStartMeasure.id);
                    break PROCESS_ACTION;
                case StopMeasure:
                    messenger.queueMessage(B4cDeviceControllerMessenger.Message.DoStopMeasure.id);
                    break PROCESS_ACTION;
                case StartRecording:
                    messenger.queueMessage(B4cDeviceControllerMessenger.Message.DoCreateLocalSession.id);
                    break PROCESS_ACTION;
                case StopRecording:
                    // Passes the current session field, which may be null; doCloseLocalSession
                    // then only logs and returns.
                    messenger.queueMessage(
                            B4cDeviceControllerMessenger.Message.DoCloseLocalSession.id, session);
                    break PROCESS_ACTION;
                case EchoModeHeartSound:
                    setEchoMode(B4cDevice.EchoMode.HeartSound);
                    break PROCESS_ACTION;
                case EchoModeLungSound:
                    setEchoMode(B4cDevice.EchoMode.LungSound);
                    break PROCESS_ACTION;
                case VolumeUp:
                case VolumeDown:
                    // The volume heard is the phone's playback of the stethoscope audio.
                    AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
                    // Flag 0 changes the music stream by one step without showing the system
                    // volume UI.
                    audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, command.action == B4cCommand.Action.VolumeUp ? AudioManager.ADJUST_RAISE : AudioManager.ADJUST_LOWER, 0);
                    // The reported value is the stream's step index after the adjustment;
                    // newVolumeValue stores it and copies it to the device.
                    messenger.queueMessage(B4cDeviceControllerMessenger.Message.OnVolumeValue.id, audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
                    break PROCESS_ACTION;
                default:
                    Timber.w("Unhandled command %s", command);
            }
        }
    }

    /**
     * Event Bus subscriptions
     **/

    @SuppressWarnings({"UnnecessaryLabelOnBreakStatement", "unused"})
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onUseLocalSession(B4cCmdUseSession useSession) {
        Timber.d("onUseLocalSession event called");
        AdlSession session = useSession.getObj();
        USE_LOCAL_SESSION:
        {
            // A reply is accepted only when its id matches lastCommand; replies to any other
            // command are logged and dropped.
            if (this.lastCommand != null && this.lastCommand.getId() == useSession.getId()) {
                messenger.queueMessage(
                        B4cDeviceControllerMessenger.Message.DoUseLocalSession.id, session);
                break USE_LOCAL_SESSION;
            }
            Timber.d("Unhandled B4cCmdUseSession");
        }
    }

    @SuppressWarnings({"UnnecessaryLabelOnBreakStatement", "unused"})
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onCommandFailed(MmcCmdFailed cmdFailed) {
        Timber.d("onCommandFailed event bus called");
        COMMAND_FAILED:
        {
            // The failure payload becomes OnError, which leads to OnProcessEnd and a disconnect.
            if (this.lastCommand != null && this.lastCommand.getId() == cmdFailed.getId()) {
                messenger.queueMessage(
                        B4cDeviceControllerMessenger.Message.OnError.id, cmdFailed.getObj());
                break COMMAND_FAILED;
            }
            Timber.d("Unhandled onCommandFailed");
        }
    }

    @SuppressWarnings({"UnnecessaryLabelOnBreakStatement", "unused"})
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onCmdDevice(B4cCmdDevice device) {
        Timber.d("onCmdDevice event bus called");
        B4cCommand command = device.getObj();
        NEW_DEVICE_CMD:
        {
            // Commands for other device models are only logged.
            if (this.deviceModel.equals(command.device)) {
                messenger.queueMessage(B4cDeviceControllerMessenger.Message.OnNewCommand.id, command, true);
                break NEW_DEVICE_CMD;
            }
            Timber.d("Unhandled command %s for device %s", command.action, command.device);
        }
    }

    @SuppressWarnings({"UnnecessaryLabelOnBreakStatement", "unused"})
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onValidatedDevice(B4cCmdValidateDeviceResponse evt) {
        Timber.d("onValidatedDevice event bus called");
        VALIDATED_DEVICE:
        {
            if (this.lastCommand != null && this.lastCommand.getId() == evt.getId()) {
                messenger.queueMessage(
                        B4cDeviceControllerMessenger.Message.OnValidatedDevice.id, evt.getObj());
                break VALIDATED_DEVICE;
            }
            Timber.d("Unhandled onValidatedDevice");
        }
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onNewCodeScan(B4cEvtNewCodeScan evt) {
        Timber.d("onNewCodeScan event bus called");
        // The scanned code is forwarded without any lastCommand id check; an empty code ends up as
        // the no-serial Alert in onNewDeviceSerial.
        messenger.queueMessage(B4cDeviceControllerMessenger.Message.OnNewCodeScan.id, evt.arg);
    }
}
