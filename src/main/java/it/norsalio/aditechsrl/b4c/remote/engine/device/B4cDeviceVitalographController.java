/*
 * Drives one Vitalograph lung monitor over a TerminalIO Bluetooth link on the controller's own
 * looper thread. Each step is a message id dispatched by handleMessage, and most steps queue the
 * next one instead of calling it. resume queues a scan; a found peripheral stops the scan and is
 * connected; on connection the serial stored for its address is either sent for validation over
 * the event bus or skipped, and an accepted device becomes the current device in B4cAppState.
 * Delayed OnError messages act as timeouts and are removed when the awaited step arrives. OnError
 * and OnProcessEnd both end in onProcessEnd, which clears the queue and posts B4cEvtProcessEnd.
 */
package it.norsalio.aditechsrl.b4c.remote.engine.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;

import com.telit.terminalio.TIOConnection;
import com.telit.terminalio.TIOManager;
import com.telit.terminalio.TIOPeripheral;

import it.norsalio.aditechsrl.b4c.remote.R;
import it.norsalio.aditechsrl.b4c.remote.engine.eventbus.device.B4cCmdDevice;
import it.norsalio.aditechsrl.b4c.remote.engine.eventbus.device.B4cCmdValidateDeviceRequest;
import it.norsalio.aditechsrl.b4c.remote.engine.eventbus.device.B4cCmdValidateDeviceResponse;
import it.norsalio.aditechsrl.b4c.remote.engine.eventbus.device.B4cEvtProcessEnd;
import it.norsalio.aditechsrl.b4c.remote.engine.eventbus.measure.B4cCmdShowSingleMeasures;
import it.norsalio.aditechsrl.b4c.remote.engine.local.B4cAppError;
import it.norsalio.aditechsrl.b4c.remote.engine.local.B4cAppState;
import it.norsalio.aditechsrl.b4c.remote.engine.model.AdlDeviceModel;
import it.norsalio.aditechsrl.b4c.remote.engine.model.AdlMeasure;
import it.norsalio.aditechsrl.b4c.remote.engine.model.B4cCommand;
import it.norsalio.aditechsrl.b4c.remote.engine.remote.data.B4cRestDeviceRequest;
import it.norsalio.aditechsrl.b4c.remote.engine.remote.data.B4cRestDeviceResponse;
import it.norsalio.aditechsrl.b4c.remote.utils.B4cDataStoreManager;
import it.norsalio.mmc.core.engine.base.MmcEngineController;
import it.norsalio.mmc.core.engine.eventbus.MmcCmdFailed;
import it.norsalio.mmc.core.engine.eventbus.MmcEvtNewMessage;
import it.norsalio.mmc.core.engine.state.MmcAppError;
import it.norsalio.mmc.core.engine.state.MmcAppErrorLevel;
import it.norsalio.mmc.core.engine.state.MmcMessage;

import java.io.IOException;
import java.io.InvalidObjectException;
import java.net.HttpURLConnection;
import java.util.Arrays;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

/**
 * Bluetooth low energy controller
 */
public class B4cDeviceVitalographController extends MmcEngineController<B4cDeviceControllerMessenger> {

    // Bluetooth classes
    private final TIOManager manager;

    /**
     * Set by connectToDevice and cleared by resetParams; doStartMeasure and doDisconnect act on it
     * only when its connection state equals 2.
     */
    private TIOConnection connection;
    /**
     * Peripheral chosen in onDeviceFound; its address keys the stored serial number and becomes
     * the B4cDevice MAC address.
     */
    private TIOPeripheral peripheral;
    /**
     * Built with the messenger in init and passed to both startScan and connect; doStartScan
     * reports a connection error while it is still null.
     */
    private B4cDeviceVitalographCallback callback;

    /**
     * Persists serial numbers keyed by peripheral address: onDeviceInfo writes them and
     * onDeviceConnected reads them back.
     */
    private final B4cDataStoreManager dataStoreManager;

    /**
     * The manager is initialized with the application context before its shared instance is
     * fetched.
     */
    B4cDeviceVitalographController(@NonNull String threadName, @NonNull Context context) {
        super(threadName, context);
        TIOManager.initialize(context.getApplicationContext());
        manager = TIOManager.getInstance();
        dataStoreManager = B4cDataStoreManager.getInstance(context);
    }

    /**
     * @return the new instance of {@link B4cDeviceControllerMessenger}
     */
    @NonNull
    @Override
    protected B4cDeviceControllerMessenger createMessenger() {
        // The handler runs on this controller's looper with the controller as its callback, so
        // every queued message is processed by handleMessage on that thread.
        return new B4cDeviceControllerMessenger(new Handler(getLooper(), this));
    }

    @Override
    protected void init() {
        callback = new B4cDeviceVitalographCallback(messenger, getContext());
    }

    @Override
    public void resume() {
        super.resume();
        // DoConnect maps to doStartScan, so resuming begins a scan 100 ms later. No other code in
        // the controller queues DoConnect, so a new scan after a reset needs another resume.
        messenger.queueMessage(B4cDeviceControllerMessenger.Message.DoConnect.id, 100);
    }

    @Override
    public void stop(boolean safely) {
        // Parameters are reset before the base stop, while the messenger still exists, so its
        // queue can be cleared and pending timeouts cannot fire afterwards. The shared manager is
        // ended only here, as the controller stops, not on every reset after an error or a
        // disconnection.
        resetParams();
        manager.done();
        super.stop(safely);
    }

    @Override
    public boolean handleMessage(@NonNull Message msg) {

        // An id with no matching enum value throws instead of reaching the default branch.
        B4cDeviceControllerMessenger.Message message = B4cDeviceControllerMessenger.Message.fromId(msg.what);
        if (message == null) {
            throw new IllegalArgumentException("No Message -> msg.what matching");
        }

        switch (message) {
            case OnNewCommand:
                onNewCommand((B4cCommand) msg.obj);
                break;

            case DoStopScan:
                doStopScan();
                break;

            case DoConnect:
                doStartScan();
                break;

            case OnDeviceFound:
                onDeviceFound((TIOPeripheral) msg.obj);
                break;

            case OnDeviceConnected:
                onDeviceConnected();
                break;

            case OnDeviceInfo:
                onDeviceInfo((String) msg.obj);
                break;

            case DoValidateDevice:
                doValidateDevice((B4cRestDeviceRequest) msg.obj);
                break;

            case OnValidatedDevice:
                onValidatedDevice((B4cRestDeviceResponse) msg.obj);
                break;

            case DoStartMeasure:
                doStartMeasure();
                break;

            case DoStopMeasure:
                doStopMeasure();
                break;

            case DoDisconnect:
                doDisconnect();
                break;

            case OnDeviceDisconnected:
                onDeviceDisconnected();
                break;

            case OnNewDeviceStatus:
                updateDeviceStatus((B4cDevice.Status) msg.obj);
                break;

            case OnNewData:
                forwardData((AdlMeasure[]) msg.obj);
                break;

            case DoShowMessage:
                showMessage((MmcMessage) msg.obj);
                break;

            case OnError:
            // msg.obj is cast to MmcAppError for both ids; a null obj means a normal end and
            // leaves the connection in place.
            case OnProcessEnd:
                onProcessEnd((MmcAppError) msg.obj);
                break;

            default:
                // If you don't handle this message, just log it for now since it may be useful later.
                // And, never use Log.wtf()
                Timber.w("Unhandled message %s", message);
                break;
        }

        // Returning true marks every message as handled, including the logged unhandled ones.
        return true;
    }


    /**
     * Start scan for devices
     */
    private void doStartScan() {
        Timber.d("doStartScan called");

        if (callback != null) {
            manager.startScan(callback);
            // Scan timeout: if nothing is found within 30 * 1000 = 30000 ms, OnError with
            // BluetoothScanTimeoutOvercome fires; onDeviceFound removes it.
            messenger.queueMessage(
                    B4cDeviceControllerMessenger.Message.OnError.id,
                    B4cAppError.Error.BluetoothScanTimeoutOvercome.value,
                    30 * 1000
            );
        } else {
            Timber.e("Callback cannot be null");
            messenger.queueMessage(
                    B4cDeviceControllerMessenger.Message.OnError.id,
                    B4cAppError.Error.BluetoothDeviceConnectionError.value
            );
        }
    }

    /**
     * Stop scan for devices
     */
    private void doStopScan() {
        Timber.d("doStartScan called");

        // A failure to stop the scan is reported as an InternalGathering error.
        try {
            manager.stopScan();

        } catch (InvalidObjectException e) {
            Timber.e(e, "Error stopping scan");
            messenger.queueMessage(
                    B4cDeviceControllerMessenger.Message.OnError.id,
                    B4cAppError.Error.InternalGathering.value
            );
        }
    }

    /**
     * On device found
     *
     * @param peripheral the {@link TIOPeripheral} instance
     */
    private void onDeviceFound(TIOPeripheral peripheral) {
        Timber.d("onDeviceFound called");
        // Removing every pending OnError cancels the scan timeout, together with any other queued
        // error.
        messenger.removeMessages(B4cDeviceControllerMessenger.Message.OnError.id);
        this.peripheral = peripheral;

        try {
            manager.stopScan();

        } catch (InvalidObjectException e) {
            Timber.e(e, "Error stopping scan");
            messenger.queueMessage(
                    B4cDeviceControllerMessenger.Message.OnError.id,
                    B4cAppError.Error.InternalGathering.value
            );
            return;
        }

        this.peripheral.setShallBeSaved(false);
        // Connection runs 100 ms later as its own queued step, after the scan has been stopped.
        messenger.queueMessage(this::connectToDevice, 100);
    }

    /**
     * Try to connect to the device selected by {@link #doStartScan()}
     */
    private void connectToDevice() {
        Timber.d("connectToDevice");
        // Clears any pending OnError before a fresh connection attempt.
        messenger.removeMessages(B4cDeviceControllerMessenger.Message.OnError.id);

        try {
            // Initiate connection
            if (peripheral != null) {
                connection = peripheral.connect(callback);

            } else {
                Timber.e("TIOPeripheral cannot be null");
                messenger.queueMessage(
                        B4cDeviceControllerMessenger.Message.OnError.id,
                        B4cAppError.Error.BluetoothDeviceConnectionError.value
                );
            }

        } catch (IOException e) {
            Timber.e(e, "Error during connection operation");
            messenger.queueMessage(
                    B4cDeviceControllerMessenger.Message.OnError.id,
                    B4cAppError.Error.BluetoothDeviceConnectionError.value
            );
        }

        // This 30 s connection timeout is queued after the try block, so it is pending whatever
        // the outcome above; onDeviceConnected removes it.
        messenger.queueMessage(
                B4cDeviceControllerMessenger.Message.OnError.id,
                B4cAppError.Error.BluetoothDeviceConnectionError.value,
                30 * 1000
        );
    }

    /**
     * On device connected
     */
    private void onDeviceConnected() {
        Timber.d("onDeviceConnected called");
        messenger.removeMessages(B4cDeviceControllerMessenger.Message.OnError.id);

        // The serial stays empty when there is no peripheral or when nothing has been stored for
        // its address.
        String serial = "";
        if (peripheral != null) {
            serial = dataStoreManager.getStringOrDefault(peripheral.getAddress(), "");
        }

        // With no stored serial, validation is skipped: a locally built HTTP_OK response is
        // handled at once instead of being queued.
        if (serial.equals("")) {
            onValidatedDevice(new B4cRestDeviceResponse(HttpURLConnection.HTTP_OK, String.valueOf(AdlDeviceModel.Vitalograph_LungMonitor4000.id), "", -1));
        } else {
            // With a known serial, the request goes to doValidateDevice; its answer returns
            // through the onValidatedDevice event-bus subscriber as OnValidatedDevice.
            messenger.queueMessage(
                    B4cDeviceControllerMessenger.Message.DoValidateDevice.id,
                    new B4cRestDeviceRequest(String.valueOf(AdlDeviceModel.Vitalograph_LungMonitor4000.id), serial)
            );
        }
    }

    /**
     * On device info
     *
     * @param serial serial number
     */
    private void onDeviceInfo(String serial) {
        Timber.d("onDeviceInfo called");


        if (peripheral != null) {
            // Storing the serial under the address lets the next connection to this peripheral go
            // through validation instead of the direct path.
            dataStoreManager.putStringValue(peripheral.getAddress(), serial);
            updateDeviceSerial(serial);

        } else {
            Timber.w("Peripheral not available");
        }
    }

    /**
     * Request the validation of the device
     */
    private void doValidateDevice(B4cRestDeviceRequest request) {
        Timber.d("doValidateDevice called");
        // The validation answer is accepted later only if its id equals lastCommand's.
        storeAndForward(new B4cCmdValidateDeviceRequest(request));
    }

    /**
     * On validated device
     *
     * @param response the validated device response
     */
    private void onValidatedDevice(B4cRestDeviceResponse response) {
        Timber.d("onValidatedDevice called");

        // Both an OK code and a peripheral are required. Otherwise an Alert error is queued; an
        // expired license queues a Warning error instead. Either error reaches onProcessEnd 500 ms
        // later and tears down the link.
        if (response.code == HttpURLConnection.HTTP_OK && peripheral != null) {
            B4cDevice device = new B4cDevice(AdlDeviceModel.Vitalograph_LungMonitor4000,
                    peripheral.getAddress(),
                    response.serial,
                    response.expiringDays);

            if (device.hasLicense()) {
                // The device becomes current only when it has a license; status and serial updates
                // fail with BluetoothDeviceNotConnected until then.
                B4cAppState.setCurrentDevice(device);

            } else {
                Timber.e("License bound to device %s is expired", response.serial);

                messenger.queueMessage(
                        B4cDeviceControllerMessenger.Message.OnError.id,
                        new MmcAppError(
                                MmcAppErrorLevel.Warning,
                                getContext().getString(R.string.app_error_license_expired_title),
                                getContext().getString(R.string.app_error_license_expired_description, response.serial)
                        ),
                        500
                );
            }

        } else {
            Timber.e("Device %s not enabled", response.serial);

            messenger.queueMessage(
                    B4cDeviceControllerMessenger.Message.OnError.id,
                    new MmcAppError(
                            MmcAppErrorLevel.Alert,
                            getContext().getString(R.string.app_error_device_not_enabled_title),
                            getContext().getString(R.string.app_error_device_not_enabled_description, response.serial)
                    ),
                    500
            );
        }
    }

    /**
     * Start measure
     */
    private void doStartMeasure() {
        Timber.d("doStartMeasure called");

        // Only the status and a prompt change here; readings are handled by forwardData when
        // OnNewData arrives.
        if (connection != null && connection.getConnectionState() == 2) {
            updateDeviceStatus(B4cDevice.Status.Measuring);
            showMessage(new MmcMessage(null, getContext().getString(R.string.new_measure_start_blow),
                    MmcMessage.Type.SnackBar, MmcMessage.Length.Long));

        } else {
            // When not connected, BluetoothDeviceNotConnected is reported after 100 ms.
            messenger.queueMessage(
                    B4cDeviceControllerMessenger.Message.OnError.id,
                    B4cAppError.Error.BluetoothDeviceNotConnected.value,
                    100
            );
        }
    }

    /**
     * Stop measure
     */
    private void doStopMeasure() {
        Timber.d("doStopMeasure called");
        showMessage(new MmcMessage(null, getContext().getString(R.string.new_measure_stop_blow),
                MmcMessage.Type.SnackBar, MmcMessage.Length.Indefinite));
        // The status goes back to Connected, and OnProcessEnd is queued with a null obj, so
        // onProcessEnd keeps the connection.
        updateDeviceStatus(B4cDevice.Status.Connected);

        messenger.queueMessage(B4cDeviceControllerMessenger.Message.OnProcessEnd.id);
    }

    /**
     * Send single measures to the UI for presentation
     *
     * @param measures {@link AdlMeasure} instance
     */
    private void forwardData(AdlMeasure[] measures) {
        Timber.d("forwardData called");
        Timber.d("Single measures: %s", Arrays.toString(measures));

        // Measures are forwarded before the status reset and the normal process end, as in
        // doStopMeasure.
        storeAndForward(new B4cCmdShowSingleMeasures(measures));
        updateDeviceStatus(B4cDevice.Status.Connected);

        messenger.queueMessage(B4cDeviceControllerMessenger.Message.OnProcessEnd.id);
    }

    /**
     * Free resources on process end
     *
     * @param error {@link MmcAppError} instance
     */
    private void onProcessEnd(MmcAppError error) {
        Timber.d("onProcessEnd called (%s)", error);

        // Clearing the queue also cancels any pending timeout, so no stale OnError fires after the
        // process ends.
        if (messenger != null) messenger.clearMessageQueue(null);
        storeAndForward(null);

        if (error != null) {
            // Only an error drops the connection, peripheral and current device; after a normal
            // end the device stays connected for another measure.
            resetParams();
            // The torn-down link gives no disconnect callback, so the device is dropped here.
            B4cAppState.setCurrentDevice(null);
        }

        // Posted in both cases; listeners can tell a failure from a normal end by the error being
        // non-null.
        new B4cEvtProcessEnd(error).post();
    }

    /**
     * Send a message to the UI
     *
     * @param message {@link MmcMessage} instance
     */
    private void showMessage(MmcMessage message) {
        Timber.d("showMessage called");
        new MmcEvtNewMessage(message).post();
    }

    /**
     * Disconnect
     */
    private void doDisconnect() {
        Timber.d("doDisconnect called");
        // When connected, the scan is stopped and the link closed, and OnDeviceDisconnected is
        // queued after 2000 ms. When not connected, or when disconnect throws, it is queued after
        // 500 ms instead.
        if (connection != null && connection.getConnectionState() == 2) {
            try {
                manager.stopScan();
                connection.disconnect();
                messenger.queueMessage(B4cDeviceControllerMessenger.Message.OnDeviceDisconnected.id, 2000);

                return;

            } catch (IOException e) {
                Timber.e(e, "Error during disconnection operation");
            }
        }

        messenger.queueMessage(B4cDeviceControllerMessenger.Message.OnDeviceDisconnected.id, 500);
    }

    /**
     * On device disconnected
     */
    private void onDeviceDisconnected() {
        Timber.d("onDeviceDisconnected called");
        // Removes any further queued OnDeviceDisconnected so the reset does not run twice.
        messenger.removeMessages(B4cDeviceControllerMessenger.Message.OnDeviceDisconnected.id);
        B4cAppState.setCurrentDevice(null);

        resetParams();
    }

    /**
     * Reset params for new connection
     */
    @SuppressLint("MissingPermission")
    private void resetParams() {
        Timber.d("resetParams called");

        // The listener is detached before the reference is dropped, so the old connection no
        // longer reports to it.
        if (connection != null) connection.setListener(null);
        connection = null;
        peripheral = null;

        try {
            // Stops the scan and removes the manager's peripherals so the next scan starts fresh.
            manager.stopScan();
            // If stopScan throws, removeAllPeripherals does not run.
            manager.removeAllPeripherals();

        } catch (InvalidObjectException e) {
            Timber.e("Error stopping scan");
        }

        // The null check covers calls from stop as well as from message handling.
        if (messenger != null) messenger.clearMessageQueue(null);
        storeAndForward(null);
    }

    /**
     * On new command received
     *
     * @param command the new {@link B4cCommand} instance
     */
    private void onNewCommand(B4cCommand command) {
        Timber.d("B4cCommand called");

        // Each action is queued again as its own message, so it runs in order with the other steps
        // on the controller thread.
        switch (command.action) {
            case StartMeasure:
                messenger.queueMessage(B4cDeviceControllerMessenger.Message.DoStartMeasure.id);
                break;

            case StopMeasure:
                messenger.queueMessage(B4cDeviceControllerMessenger.Message.DoStopMeasure.id);
                break;

            case StopScan:
                messenger.queueMessage(B4cDeviceControllerMessenger.Message.DoStopScan.id);
                break;

            case DisconnectDevice:
                messenger.queueMessage(B4cDeviceControllerMessenger.Message.DoDisconnect.id);
                break;

            default:
                Timber.w("Unhandled action %s", command.action);
                break;
        }
    }

    /**
     * Update current {@link B4cDevice} status
     *
     * @param newStatus the new {@link B4cDevice.Status} instance
     */
    private void updateDeviceStatus(B4cDevice.Status newStatus) {
        Timber.d("updateDeviceStatus called");
        B4cDevice currentDevice = B4cAppState.getCurrentDevice();
        // A status change with no current device is reported as BluetoothDeviceNotConnected, which
        // ends the process with an error.
        if (currentDevice == null) {
            Timber.e("Device cannot be null");
            messenger.queueMessage(
                    B4cDeviceControllerMessenger.Message.OnError.id,
                    B4cAppError.Error.BluetoothDeviceNotConnected.value
            );
            return;
        }

        currentDevice.setStatus(newStatus);
        B4cAppState.setCurrentDevice(currentDevice);
    }

    /**
     * Update current {@link B4cDevice} serial
     *
     * @param newSerial the new serial number
     */
    private void updateDeviceSerial(String newSerial) {
        Timber.d("updateDeviceSerial called");
        B4cDevice currentDevice = B4cAppState.getCurrentDevice();
        if (currentDevice == null) {
            Timber.e("Device cannot be null");
            messenger.queueMessage(
                    B4cDeviceControllerMessenger.Message.OnError.id,
                    B4cAppError.Error.BluetoothDeviceNotConnected.value
            );
            return;
        }

        // A new B4cDevice is built with the new serial, keeping the model, address, status and
        // expiring days; an identical serial leaves the state untouched.
        if (!newSerial.equals(currentDevice.serial)) {
            B4cAppState.setCurrentDevice(new B4cDevice(
                    currentDevice.deviceModel,
                    currentDevice.macAddress,
                    newSerial,
                    currentDevice.getStatus(),
                    currentDevice.expiringDays));

        } else {
            Timber.d("Serial already set");
        }
    }

    /***********************************************************************************************
     *** EVENT BUS EVENT RECEIVERS
     **********************************************************************************************/

    /**
     * A command previously dequeued failed for some reasons
     *
     * @param cmd the {@link MmcCmdFailed} instance
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onCommandFailed(MmcCmdFailed cmd) {
        Timber.d("onCommandFailed event bus called");

        // These subscribers run on the posting thread, so they only queue messages. The id check
        // ignores failures of commands other than this controller's lastCommand.
        if (lastCommand != null && lastCommand.getId() == cmd.getId()) {
            messenger.queueMessage(B4cDeviceControllerMessenger.Message.OnError.id, cmd.getObj());
        } else {
            Timber.d("Unhandled onCommandFailed");
        }
    }

    /**
     * New event dispatched to control the device
     *
     * @param cmd the new {@link B4cCmdDevice} instance
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onCmdDevice(B4cCmdDevice cmd) {
        Timber.d("onCmdDevice event bus called");

        B4cCommand command = cmd.getObj();
        // Commands for other device models are logged and ignored.
        if (AdlDeviceModel.Vitalograph_LungMonitor4000.equals(command.device)) {
            messenger.queueMessage(B4cDeviceControllerMessenger.Message.OnNewCommand.id, command, true);
        } else {
            Timber.d("Unhandled command %s for device %s", command.action, command.device);
        }
    }

    /**
     * New event dispatched to notify the validated device
     *
     * @param cmd the new {@link B4cCmdValidateDeviceResponse} instance
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onValidatedDevice(B4cCmdValidateDeviceResponse cmd) {
        Timber.d("onValidatedDevice event bus called");

        // A validation answer is used only when its id matches lastCommand; other answers are
        // logged and dropped.
        if (lastCommand != null && lastCommand.getId() == cmd.getId()) {
            messenger.queueMessage(B4cDeviceControllerMessenger.Message.OnValidatedDevice.id, cmd.getObj());
        } else {
            Timber.d("Unhandled onValidatedDevice");
        }
    }
}
