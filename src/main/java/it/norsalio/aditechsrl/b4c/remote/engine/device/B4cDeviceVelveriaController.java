/*
 * Drives one meter model over Bluetooth through a chain of handler messages. On resume it looks
 * among bonded devices for a name matching the model's pattern, connects, reads the meter's
 * serial, sends it for remote validation, and keeps the device as current when the reply grants a
 * valid license. Commands arrive on the event bus, are filtered by device model and queued, and
 * each read turns one stored record into a single measure that is forwarded. A read, a stop or an
 * error then runs OnProcessEnd, DoDisconnect and OnDeviceDisconnected in turn, which clears the
 * current device. The bus subscribers do no work themselves but only queue messages, so the
 * connection steps run in order on the handler's looper.
 */
package it.norsalio.aditechsrl.b4c.remote.engine.device;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.velveria.pclinklibrary.connection.AndroidBluetoothConnection;
import com.velveria.pclinklibrary.connection.util.ConnectionManager;
import com.velveria.pclinklibrary.constant.PCLinkLibraryEnum;
import com.velveria.pclinklibrary.exceptions.ExceedRetryTimesException;
import com.velveria.pclinklibrary.exceptions.MeterCmdWrongException;
import com.velveria.pclinklibrary.meter.AbstractMeter;
import com.velveria.pclinklibrary.meter.record.AbstractRecord;
import com.velveria.pclinklibrary.meter.record.BloodGlucoseRecord;
import com.velveria.pclinklibrary.meter.record.CHOLRecord;
import com.velveria.pclinklibrary.meter.record.HBRecord;
import com.velveria.pclinklibrary.meter.record.KTRecord;
import com.velveria.pclinklibrary.meter.record.LACRecord;
import com.velveria.pclinklibrary.meter.record.TGRecord;
import com.velveria.pclinklibrary.meter.record.UARecord;
import com.velveria.pclinklibrary.meter.util.MeterManager;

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
import it.norsalio.aditechsrl.b4c.remote.engine.model.AdlMeasureModel;
import it.norsalio.aditechsrl.b4c.remote.engine.model.AdlMeteringTemplate;
import it.norsalio.aditechsrl.b4c.remote.engine.model.B4cCommand;
import it.norsalio.aditechsrl.b4c.remote.engine.remote.data.B4cRestDeviceRequest;
import it.norsalio.aditechsrl.b4c.remote.engine.remote.data.B4cRestDeviceResponse;
import it.norsalio.mmc.core.engine.base.MmcEngineController;
import it.norsalio.mmc.core.engine.eventbus.MmcCmdFailed;
import it.norsalio.mmc.core.engine.state.MmcAppError;
import it.norsalio.mmc.core.engine.state.MmcAppErrorLevel;
import it.norsalio.mmc.core.util.MmcStringUtils;
import it.norsalio.mmc.core.util.time.MmcTimeUtils;

import java.util.Arrays;
import java.util.Objects;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.DateTime;

import timber.log.Timber;

/**
 * The base controller is typed with this class's messenger, and handleMessage below is the single
 * dispatch point for every message that messenger delivers.
 */
public class B4cDeviceVelveriaController
        extends MmcEngineController<B4cDeviceControllerMessenger> {

    //region LifeCycle
    B4cDeviceVelveriaController(String name, Context context) {
        super(name, context);
        // Instance field initializers run right after super() returns, so deviceModel is already
        // assigned and its name can go into the not-paired warning built here.
        deviceNotPairedError = new MmcAppError(MmcAppErrorLevel.Warning,
                context.getString(R.string.app_error_device_not_paired_title),
                context.getString(R.string.app_error_device_not_paired_description, deviceModel.name));
    }
    @Override
    protected B4cDeviceControllerMessenger createMessenger() {
        // Binds the handler to the controller's looper with this object as callback, so every
        // queued message reaches handleMessage on that looper's thread, one at a time.
        return new B4cDeviceControllerMessenger(new Handler(getLooper(), this));
    }
    @Override
    public void resume() {
        super.resume();
        // Starts the connection chain 100 ms after resuming; each later step is queued by the step
        // before it.
        messenger.queueMessage(B4cDeviceControllerMessenger.Message.DoConnect.id, 100L);
    }
    @Override
    public void stop(boolean safely) {
        // Only the remembered Bluetooth device is dropped before the base controller stops; this
        // does not close the link, which disconnectDevice does.
        resetParams();
        super.stop(safely);
    }
    @Override
    protected void init() {}
    //endregion

    //region Members

    // BT
    private final BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

    // Velveria
    private final AndroidBluetoothConnection mConnection = ConnectionManager
            .createAndroidBluetoothConnection();
    /**
     * Set by doValidateDevice when a meter is detected, and read by startMeasure and
     * disconnectDevice; it stays null until detection succeeds, and both readers check for null
     * first.
     */
    private AbstractMeter meter;

    // Data
    private final AdlDeviceModel deviceModel = AdlDeviceModel.Velveria_TD4216;
    /**
     * Stored once the link is up so that onValidatedDevice can take its hardware address;
     * resetParams clears it on stop.
     */
    private BluetoothDevice bluetoothDevice;

    // Errors
    private final MmcAppError deviceNotPairedError;

    //endregion

    //region Private methods

    //region BLE
    private void scanForDevice() {

        Timber.d("scanForDevice called");

        // Only already paired devices are checked and no discovery is run; the first one whose
        // name matches wins and the method returns, so a second matching device is never tried.
        for ( BluetoothDevice bondedDevice : bluetoothAdapter.getBondedDevices()) {
            if (matches(bondedDevice.getName())) {
                long delay = 250L;
                // Hands the device on to connectToDevice 250 ms later as an OnDeviceFound message.
                messenger.queueMessage(B4cDeviceControllerMessenger.Message.OnDeviceFound.id, bondedDevice, delay);
                return;
            }
        }

        // Reached only when no bonded device matched, including when none are bonded; the warning
        // names the model through deviceNotPairedError.
        messenger.queueMessage(B4cDeviceControllerMessenger.Message.OnError.id, deviceNotPairedError);
    }
    private void connectToDevice(BluetoothDevice device) {

        Timber.d("connectToDevice called");

        try {

            mConnection.LeConnect(getContext(), device);

            // Busy-wait until the connection reports state 3, for at most 30 seconds
            long startTime = System.currentTimeMillis();
            // The wait spins on the handler thread, so no other queued message, a command or a
            // stop included, is handled until the state is reached or 30 seconds pass.
            while (mConnection.getState() != 3) {
                if ((System.currentTimeMillis() - startTime) > 30000L) {
                   // On timeout an error is queued and the method returns without calling
                   // LeConnected or storing the device.
                   messenger.queueMessage(B4cDeviceControllerMessenger.Message.OnError.id, B4cAppError.Error.BluetoothDeviceConnectionError.value);
                   return;
                }
            }

            // The connection is told the device is connected only after the state check, and then
            // the device is stored for the validation step.
            mConnection.LeConnected(device);

            this.bluetoothDevice = device;

            long delay = 250L;
            // OnDeviceConnected makes handleMessage call doValidateDevice, which needs the link
            // this method just opened.
            messenger.queueMessage(B4cDeviceControllerMessenger.Message.OnDeviceConnected.id, delay);

        }
        catch (RuntimeException e) {
            // A runtime failure from the library closes the link before the communication error is
            // reported.
            mConnection.LeDisconnect();
            // Error connection to the device.
            messenger.queueMessage(B4cDeviceControllerMessenger.Message.OnError.id, B4cAppError.Error.BluetoothDeviceCommunicationError.value);
        }
    }

    private void doValidateDevice() {

        Timber.d("doValidateDevice called");

        // Asks the library which meter sits behind the open connection; the result is kept for the
        // later reads and for disconnecting.
        meter = MeterManager.detectConnectedMeter(mConnection);
        if (meter == null) {
            // Error no meter available
            Timber.e("Meter is null");
            messenger.queueMessage(B4cDeviceControllerMessenger.Message.OnError.id, B4cAppError.Error.BluetoothDeviceCommunicationError.value);
            return;
        }

        String serial = meter.getSerialNumberRecord().getSerialNumber();
        // TextUtils.isEmpty treats both a null and an empty serial as a failure.
        if (TextUtils.isEmpty(serial)) {
            // Error device data cannot be retrieved
            Timber.e("Serial number is null");
            messenger.queueMessage(B4cDeviceControllerMessenger.Message.OnError.id, B4cAppError.Error.BluetoothDeviceCommunicationError.value);
            return;
        }

        Timber.d("Device serial: %s", serial);

        // Build request
        B4cRestDeviceRequest request = new B4cRestDeviceRequest(
                String.valueOf(deviceModel.id),
                serial);

        // The request pairs the model id, turned into text, with the serial read from the meter;
        // the reply comes back through the onValidatedDevice event subscriber, not as a return
        // value.
        Timber.d("Request: %s", request);

        // Store and forward to remote
        storeAndForward(new B4cCmdValidateDeviceRequest(request));
    }
    private void onValidatedDevice(B4cRestDeviceResponse data) {

        Timber.d("onValidatedDevice called");

        // Update data
        if (data.code == 200) {

            // Only code 200 reaches this point; the device takes its address from the stored
            // bluetoothDevice but its serial and expiring days from the server reply, so
            // bluetoothDevice must still be set when the reply arrives.
            B4cDevice device = new B4cDevice(
                    deviceModel,
                    bluetoothDevice.getAddress(),
                    data.serial,
                    data.expiringDays);

            boolean licenseValid = device.hasLicense();
            // With a valid license the device becomes current and no message is queued: the
            // controller stays connected and waits for commands.
            if (licenseValid) {
                B4cAppState.setCurrentDevice(device);
            }
            else {
                Timber.e("License bound to device %s is expired", data.serial);

                // An expired license is a Warning, while a code other than 200 below is an Alert;
                // both reach onError after 500 ms and so end the process and disconnect.
                MmcAppError error = new MmcAppError(
                        MmcAppErrorLevel.Warning,
                        getContext().getString(R.string.app_error_license_expired_title),
                        getContext().getString(R.string.app_error_license_expired_description, data.serial));

                long delay = 500L;
                messenger.queueMessage(B4cDeviceControllerMessenger.Message.OnError.id, error, delay);

            }
        }
        else {
            Timber.e("Device %s not enabled", data.serial);

            // Any code other than 200 lands here, whatever its value, and the serial from the
            // reply is shown in the message.
            MmcAppError error = new MmcAppError(
                    MmcAppErrorLevel.Alert,
                    getContext().getString(R.string.app_error_device_not_enabled_title),
                    getContext().getString(R.string.app_error_device_not_enabled_description, data.serial));

            long delay = 500L;
            messenger.queueMessage(B4cDeviceControllerMessenger.Message.OnError.id, error, delay);

        }
    }

    private void startMeasure(AdlMeteringTemplate template, boolean clearData) {

        Timber.d("startMeasure called");
        // An error queued with a delay but not yet dispatched, such as the 500 ms license error,
        // is dropped once a measure starts.
        messenger.removeMessages(B4cDeviceControllerMessenger.Message.OnError.id); // prevent old errors

        // Only the EmoMonitoring template is read from this meter; any other template, or a null
        // one, goes to the InternalGathering error at the end.
        if (template == AdlMeteringTemplate.EmoMonitoring) {

                try {

                    // meter is null when validation never detected one, so the read is refused
                    // with a communication error.
                    if( meter == null ) {
                        messenger.queueMessage(B4cDeviceControllerMessenger.Message.OnError.id, B4cAppError.Error.BluetoothDeviceCommunicationError.value);
                        return;
                    }

                    // If there is no current device, updateDeviceStatus queues its own error and
                    // returns, and this method still goes on to read.
                    updateDeviceStatus(B4cDevice.Status.Measuring);

                    // Reads the record at index 0 for the current user; a null result matches none
                    // of the instanceof checks and falls into the unknown-record branch.
                    AbstractRecord measure = meter.getStorageDataRecord(0, PCLinkLibraryEnum.User.CurrentUser);
                    // The measure is stamped with the phone's time at reading, not with a time
                    // taken from the record.
                    DateTime timestamp = MmcTimeUtils.nowAsDateTime();
                    // Any exception thrown while getting the cared-by id is caught by the final
                    // catch and reported as a communication error.
                    Long caredById = B4cAppState.getCurrentCaredBy().aid();

                    if (measure instanceof BloodGlucoseRecord) {
                        // Glucose is taken as an integer in mg/dL with no scaling.
                        int value = ((BloodGlucoseRecord) measure).getGlucoseValue();

                        Timber.d("Glucose: %s mg/dL", value);

                        // Each branch checks its value against the model's range and returns
                        // before queuing data or clearing the meter, so a rejected reading is not
                        // cleared from the meter.
                        if ( AdlMeasureModel.GlycemiaMgdl.valueOutOfRange(value)) {
                            messenger.queueMessage(B4cDeviceControllerMessenger.Message.OnError.id, B4cAppError.Error.InternalMeasuresNotAvailableOrInvalid.value);
                            return;
                        }

                        // Each branch builds a one-element array, so forwardData receives exactly
                        // one measure from this method.
                        AdlMeasure[] data = new AdlMeasure[] {new AdlMeasure(
                                        caredById,
                                        timestamp,
                                        AdlMeasureModel.GlycemiaMgdl,
                                        deviceModel,
                                        template,
                                        String.valueOf(value))
                        };

                        messenger.queueMessage(B4cDeviceControllerMessenger.Message.OnNewData.id, data);
                    }
                    else if (measure instanceof HBRecord) {

                        Timber.d("Hemoglobin record value: %s", ((HBRecord)measure).getValue());

                        // Raw hemoglobin is divided by 10; for example, a raw 135 gives 13.5 g/dL.
                        double value = ((HBRecord)measure).getValue() / 10D;
                        Timber.d("Hemoglobin: %s g/dL", value);

                        if ( AdlMeasureModel.HemoglobinGdl.valueOutOfRange(value)) {
                            messenger.queueMessage(B4cDeviceControllerMessenger.Message.OnError.id, B4cAppError.Error.InternalMeasuresNotAvailableOrInvalid.value);
                            return;
                        }

                        AdlMeasure[] data = new AdlMeasure[] {new AdlMeasure(
                                caredById,
                                timestamp,
                                AdlMeasureModel.HemoglobinGdl,
                                deviceModel,
                                template,
                                String.valueOf(value))
                        };

                        messenger.queueMessage(B4cDeviceControllerMessenger.Message.OnNewData.id, data);
                    }
                    else if (measure instanceof KTRecord) {

                        Timber.d("Ketone record value: %s", ((KTRecord)measure).getValue());

                        // Raw ketone is divided by 30.0; for example, a raw 45 gives 1.5 mmol/L.
                        double value = ((KTRecord)measure).getValue() / 30.0D;
                        Timber.d("Ketone: %s mmol/L", value);

                        if ( AdlMeasureModel.KetoneMmoll.valueOutOfRange(value)) {
                            messenger.queueMessage(B4cDeviceControllerMessenger.Message.OnError.id, B4cAppError.Error.InternalMeasuresNotAvailableOrInvalid.value);
                            return;
                        }

                        AdlMeasure[] data = new AdlMeasure[] {new AdlMeasure(
                                caredById,
                                timestamp,
                                AdlMeasureModel.KetoneMmoll,
                                deviceModel,
                                template,
                                String.valueOf(value))
                        };

                        messenger.queueMessage(B4cDeviceControllerMessenger.Message.OnNewData.id, data);
                    }
                    else if (measure instanceof CHOLRecord) {

                        Timber.d("Cholesterol record value: %s", ((CHOLRecord)measure).getValue());

                        // Cholesterol, like glucose, is used as read with no scaling.
                        int value = ((CHOLRecord)measure).getValue();
                        Timber.d("Cholesterol: %s mg/dL", value);

                        if ( AdlMeasureModel.CholesterolMgdl.valueOutOfRange(value)) {
                            messenger.queueMessage(B4cDeviceControllerMessenger.Message.OnError.id, B4cAppError.Error.InternalMeasuresNotAvailableOrInvalid.value);
                            return;
                        }

                        AdlMeasure[] data = new AdlMeasure[] {new AdlMeasure(
                                caredById,
                                timestamp,
                                AdlMeasureModel.CholesterolMgdl,
                                deviceModel,
                                template,
                                String.valueOf(value))
                        };

                        messenger.queueMessage(B4cDeviceControllerMessenger.Message.OnNewData.id, data);
                    }
                    else if (measure instanceof LACRecord) {

                        Timber.d("Lactate record value: %s", ((LACRecord)measure).getValue());

                        // Raw lactate is divided by 9.008; for example, a raw 18 gives about 1.998
                        // mmol/L, which is sent on unrounded in the string.
                        double value = ((LACRecord)measure).getValue() / 9.008D;
                        Timber.d("Lactate: %s mmol/L", value);

                        if ( AdlMeasureModel.LactateMmoll.valueOutOfRange(value)) {
                            messenger.queueMessage(B4cDeviceControllerMessenger.Message.OnError.id, B4cAppError.Error.InternalMeasuresNotAvailableOrInvalid.value);
                            return;
                        }

                        AdlMeasure[] data = new AdlMeasure[] {new AdlMeasure(
                                caredById,
                                timestamp,
                                AdlMeasureModel.LactateMmoll,
                                deviceModel,
                                template,
                                String.valueOf(value))
                        };

                        messenger.queueMessage(B4cDeviceControllerMessenger.Message.OnNewData.id, data);
                    }
                    else if (measure instanceof TGRecord) {

                        Timber.d("Triglycerides record value: %s", ((TGRecord)measure).getValue());

                        // Triglycerides are rounded to the nearest whole number, so 150.6 becomes
                        // 151; Math.round returns a long, hence the cast to int.
                        int value = (int) Math.round(((TGRecord)measure).getValue());
                        Timber.d("Triglycerides: %s mg/dL", value);

                        if ( AdlMeasureModel.TriglyceridesMgdl.valueOutOfRange(value)) {
                            messenger.queueMessage(B4cDeviceControllerMessenger.Message.OnError.id, B4cAppError.Error.InternalMeasuresNotAvailableOrInvalid.value);
                            return;
                        }

                        AdlMeasure[] data = new AdlMeasure[] {new AdlMeasure(
                                caredById,
                                timestamp,
                                AdlMeasureModel.TriglyceridesMgdl,
                                deviceModel,
                                template,
                                String.valueOf(value))
                        };

                        messenger.queueMessage(B4cDeviceControllerMessenger.Message.OnNewData.id, data);
                    }
                    else if (measure instanceof UARecord) {

                        Timber.d("Uric Acid record value: %s", ((UARecord)measure).getValue());

                        double val = ((UARecord)measure).getValue();
                        // Uric acid is divided by 10 and rounded to a whole number: a raw 62 gives
                        // 6.2 and is stored as 6, and a raw 65 gives 6.5 and becomes 7.
                        int value = (int) Math.round(val / 10.0);
                        Timber.d("Uric Acid: %s mg/dL", value);

                        if ( AdlMeasureModel.UricAcidMgdl.valueOutOfRange(value)) {
                            messenger.queueMessage(B4cDeviceControllerMessenger.Message.OnError.id, B4cAppError.Error.InternalMeasuresNotAvailableOrInvalid.value);
                            return;
                        }

                        AdlMeasure[] data = new AdlMeasure[] {new AdlMeasure(
                                caredById,
                                timestamp,
                                AdlMeasureModel.UricAcidMgdl,
                                deviceModel,
                                template,
                                String.valueOf(value))
                        };

                        messenger.queueMessage(B4cDeviceControllerMessenger.Message.OnNewData.id, data);
                    }
                    else {
                        // Any other record type, or no record at all, is reported as measures not
                        // available.
                        Timber.e("Unknown record");
                        messenger.queueMessage(B4cDeviceControllerMessenger.Message.OnError.id, B4cAppError.Error.InternalMeasuresNotAvailable.value);
                        return;
                    }

                    // Clearing runs only after a measure was accepted and queued as OnNewData, and
                    // only for StartMeasureAndClearData; a failure while clearing still reaches
                    // the catches below, after the data is already queued.
                    if (clearData) {
                        meter.clearMeasureRecords(PCLinkLibraryEnum.User.CurrentUser);
                    }
                }
                catch (ExceedRetryTimesException e) {
                    // The two library exceptions must come before the catch-all, and each maps to
                    // its own error: exhausted retries to InternalMeasuresNotAvailable, a wrong
                    // meter command to InternalGathering.
                    Timber.e("ExceedRetryTimesException: %s", e.getMessage());
                    messenger.queueMessage(B4cDeviceControllerMessenger.Message.OnError.id, B4cAppError.Error.InternalMeasuresNotAvailable.value);
                }
                catch (MeterCmdWrongException e) {
                    Timber.e("MeterCmdWrongException: %s", e.getMessage());
                    messenger.queueMessage(B4cDeviceControllerMessenger.Message.OnError.id, B4cAppError.Error.InternalGathering.value);
                }
                catch (Exception e) {
                    // Anything else, runtime failures included, is reported as a Bluetooth
                    // communication error.
                    Timber.e("Uncaught Exception gathering data: %s", e.getMessage());
                    messenger.queueMessage(B4cDeviceControllerMessenger.Message.OnError.id, B4cAppError.Error.BluetoothDeviceCommunicationError.value);
                }
        }
        else {
                Timber.e("Error on starting the measure. Selected template: %s", template);

                messenger.queueMessage(B4cDeviceControllerMessenger.Message.OnError.id, B4cAppError.Error.InternalGathering.value);
        }
    }
    //endregion

    //region Remote forward
    private void forwardData(AdlMeasure[] datas) {
        Timber.d("forwardData called");
        Timber.d("Single measures: %s", Arrays.toString(datas));

        // Sets the device back to Connected once the reading has left the handler queue, replacing
        // the Measuring status set by startMeasure.
        updateDeviceStatus(B4cDevice.Status.Connected);
        // Hands the measures to storeAndForward as a show command; nothing here waits for a reply.
        storeAndForward(new B4cCmdShowSingleMeasures(datas));

        // OnProcessEnd is queued with no object, so onProcessEnd receives a null error and then
        // disconnects the device.
        messenger.queueMessage(B4cDeviceControllerMessenger.Message.OnProcessEnd.id);
    }
    //endregion

    //region Others
    private void disconnectDevice() {

        Timber.d("disconnectDevice called");

        // The meter is turned off and the link closed only when a meter was detected; without one
        // the method still goes on to report the disconnection.
        if( meter != null ) {
            meter.turnOffMeterOrBluetooth(0);
            Timber.d("Meter turned off");
            mConnection.LeDisconnect();
        }

        Timber.d("Connection closed");

        // The OnDeviceDisconnected message, 250 ms later, is what clears the current device.
        messenger.queueMessage(B4cDeviceControllerMessenger.Message.OnDeviceDisconnected.id, 250L);
    }
    private void onDeviceDisconnected() {

        Timber.d("onDeviceDisconnected called");

        // After this, updateDeviceStatus finds no device until a new validation sets one again.
        B4cAppState.setCurrentDevice(null);
    }

    private void onProcessEnd(MmcAppError error) {

        Timber.d("onProcessEnd called (%s)", error);

        // Posts the end event with the error, or with null after a forward or a stop, before the
        // disconnect is queued.
        new B4cEvtProcessEnd(error).post();

        // Each process end, with or without an error, closes the link 250 ms later.
        messenger.queueMessage(B4cDeviceControllerMessenger.Message.DoDisconnect.id, 250L);
    }

    //region Util
    private void updateDeviceStatus(B4cDevice.Status status) {

        Timber.d("updateDeviceStatus called");

        B4cDevice device = B4cAppState.getCurrentDevice();
        // Without a current device, for example before validation succeeded or after
        // disconnection, no status is set and a not-connected error is queued instead.
        if (device == null) {
            Timber.e("Device cannot be null");

            messenger.queueMessage(B4cDeviceControllerMessenger.Message.OnError.id, B4cAppError.Error.BluetoothDeviceNotConnected.value);
            return;
        }

        device.setStatus(status);

        // The status is changed on the fetched object and then written back through
        // setCurrentDevice.
        B4cAppState.setCurrentDevice(device);
    }
    //endregion

    //region Reset params
    private void resetParams() {

        Timber.d("resetParams called");

        // Only the Bluetooth device is cleared; the meter and the connection are kept.
        this.bluetoothDevice = null;
    }
    //endregion

    //region MmcHandler (error handling)
    private void onError(final MmcAppError error) {
        Timber.d("onError called (%s)", error);
        // An error does not end the process at once: it becomes an OnProcessEnd 250 ms later,
        // carrying the same error.
        messenger.queueMessage(B4cDeviceControllerMessenger.Message.OnProcessEnd.id, error, 250L);
    }
    //endregion

    //endregion

    //region Util
    private boolean matches(String deviceName) {
        // Null or empty names never match, so requireNonNull cannot throw here; any other name is
        // tested against the model's pattern.
        return !TextUtils.isEmpty(deviceName) && MmcStringUtils.matches(Objects.requireNonNull(deviceName), deviceModel.pattern);
    }
    //endregion

    //region Action events
    private void onNewCommand(B4cCommand cmd) {

        Timber.d("B4cCommand called");

        switch (cmd.action) {
            case DisconnectDevice:
                // Disconnect goes straight to DoDisconnect without an OnProcessEnd, so no end
                // event is posted for it.
                messenger.queueMessage(B4cDeviceControllerMessenger.Message.DoDisconnect.id);
                break;

            case StartMeasure:
                messenger.queueMessage(B4cDeviceControllerMessenger.Message.DoStartMeasure.id, cmd.template);
                break;

            case StartMeasureAndClearData:
                // The 1 is what handleMessage reads back as msg.arg1 == 1 to clear the meter's
                // records after the read.
                messenger.queueMessage(B4cDeviceControllerMessenger.Message.DoStartMeasure.id, 1, cmd.template);
                break;

            case StopMeasure:
                // At the front, so that a reading read meanwhile is dropped before it is forwarded.
                messenger.queueMessage(B4cDeviceControllerMessenger.Message.DoStopMeasure.id, true);
                break;

            default:
                // Actions not listed are logged and dropped.
                Timber.w("Unhandled action %s", cmd.action);
        }
    }
    //endregion

    //endregion

    //region Interface Handler.Callback
    @Override
    public boolean handleMessage(Message msg) {

        // Maps msg.what back to the enum; an id with no match throws on the handler thread rather
        // than being ignored.
        B4cDeviceControllerMessenger.Message message = B4cDeviceControllerMessenger.Message.fromId(msg.what);
        if (message == null) {
            throw new IllegalArgumentException("No Message -> msg.what matching");
        }

        switch (message) {
            case DoConnect:
                scanForDevice();
                break;

            case OnNewCommand:
                onNewCommand((B4cCommand) msg.obj);
                break;

            case OnDeviceFound:
                connectToDevice((BluetoothDevice) msg.obj);
                break;

            case OnDeviceConnected:
                doValidateDevice();
                break;

            case OnValidatedDevice:
                onValidatedDevice((B4cRestDeviceResponse) msg.obj);
                break;

            case DoDisconnect:
                disconnectDevice();
                break;

            case OnDeviceDisconnected:
                onDeviceDisconnected();
                break;

            case DoStartMeasure:
                // arg1 carries the clear flag set in onNewCommand, and the object is the template.
                startMeasure((AdlMeteringTemplate) msg.obj, msg.arg1 == 1);
                break;

            case OnNewData:
                forwardData((AdlMeasure[]) msg.obj);
                break;

            case OnError:
                // The object must be an MmcAppError, and onCommandFailed passes the failed
                // command's object through unchanged, so that object has to be one as well.
                onError((MmcAppError) msg.obj);
                break;

            case OnProcessEnd:
                // obj is null when OnProcessEnd was queued by forwardData or by DoStopMeasure.
                onProcessEnd((MmcAppError) msg.obj);
                break;

            case DoStopMeasure:
                // A read cannot be cut short: its reading, if not yet forwarded, is dropped and the process ends.
                messenger.removeMessages(B4cDeviceControllerMessenger.Message.OnNewData.id);
                // Even when no read was running, a stop posts the end event and disconnects the
                // device.
                messenger.queueMessage(B4cDeviceControllerMessenger.Message.OnProcessEnd.id);
                break;

            default:
                Timber.w("Unhandled message %s", message);
                break;
        }
        // Every message counts as handled, so the Handler does not fall back to its own
        // handleMessage.
        return true;
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onCommandFailed(MmcCmdFailed cmd) {
        Timber.d("onCommandFailed event bus called");

        // POSTING runs on the thread that posted the event, so the method only compares ids and
        // queues, leaving the work to the handler thread; only a failure whose id matches
        // lastCommand, inherited from the base controller, is acted on.
        if (lastCommand != null && lastCommand.getId() == cmd.getId()) {
            messenger.queueMessage(B4cDeviceControllerMessenger.Message.OnError.id, cmd.getObj());
        } else {
            Timber.d("Unhandled onCommandFailed");
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onCmdDevice(B4cCmdDevice cmd) {
        Timber.d("onCmdDevice event bus called");
        B4cCommand c = cmd.getObj();
        // Commands for other device models are logged and ignored.
        if (deviceModel.equals(c.device)) {
            messenger.queueMessage(B4cDeviceControllerMessenger.Message.OnNewCommand.id, c,true);
        } else {
            Timber.d("Unhandled command %s for device %s", c.action, c.device);
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onValidatedDevice(B4cCmdValidateDeviceResponse cmd) {
        Timber.d("onValidatedDevice event bus called");

        // A reply whose id differs from lastCommand's, such as a late reply to an older request,
        // is logged and ignored.
        if (lastCommand != null && lastCommand.getId() == cmd.getId()) {
            messenger.queueMessage(B4cDeviceControllerMessenger.Message.OnValidatedDevice.id, cmd.getObj());
        } else {
            Timber.d("Unhandled onValidatedDevice");
        }
    }
    //endregion
}
