/*
 * Abstract base for vital-sign measurement screens. onCreate loads the date format and the button
 * and signal drawables, asks the subclass for its metering template, sets up the view model and
 * listeners, registers two system-screen result launchers, and passes the current device to
 * onNewConnectedDevice. canConnect gates every connection attempt: it checks runtime permissions
 * by Android version, then GPS on older versions and Bluetooth, and opens a dialog when something
 * is missing. Controller messages arrive in handleMessage. New measures go into the view model,
 * whose LiveData observers call the subclass hooks onNewMeasures and onNewTimestamp. Back press
 * picks between a stop confirmation, a discard confirmation and closing at once, based on the
 * device status, the template and the collected measures.
 */
package it.norsalio.aditechsrl.b4c.remote.view.activity;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.snackbar.Snackbar;

import it.norsalio.aditechsrl.b4c.remote.R;
import it.norsalio.aditechsrl.b4c.remote.engine.device.B4cDevice;
import it.norsalio.aditechsrl.b4c.remote.engine.local.B4cAppState;
import it.norsalio.aditechsrl.b4c.remote.engine.model.AdlDeviceModel;
import it.norsalio.aditechsrl.b4c.remote.engine.model.AdlMeasure;
import it.norsalio.aditechsrl.b4c.remote.engine.model.AdlMeasureModel;
import it.norsalio.aditechsrl.b4c.remote.engine.model.AdlMeteringTemplate;
import it.norsalio.aditechsrl.b4c.remote.view.model.B4cNewMeasureViewModel;
import it.norsalio.mmc.core.engine.state.MmcAppError;
import it.norsalio.mmc.core.engine.state.MmcDeviceCapabilities;
import it.norsalio.mmc.core.engine.state.MmcMessage;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;

import timber.log.Timber;

/**
 * Modulo base per la misura di parametri vitali
 */
public abstract class B4cActivityNewMeasure<VB extends ViewBinding> extends B4cActivityToolbar<B4cActivityControllerNewMeasure, VB> {

    /**
     * Set once in onCreate from getMeteringTemplate, before the view model and the listeners are
     * set up. onBackPressedCallback reads it to skip the discard dialog for continuous sessions.
     */
    protected AdlMeteringTemplate template;
    protected String dateTimeFormat;
    /**
     * Loaded once in onCreate so subclasses can switch button and signal icons without reading
     * resources again.
     */
    protected Drawable btnPlayBg, btnRecBg, btnPauseBg, btnStopBg, btnConnect, btnDisconnect, signalNormal, signalGood, signalBad, signalUnknown;
    protected B4cNewMeasureViewModel viewModel;
    /**
     * Both are registered in onCreate. The Activity Result API requires registration before the
     * activity is started, so they cannot be created lazily inside the dialogs.
     */
    protected ActivityResultLauncher<Intent> activityResultLauncherOpenGpsSettings, activityResultLauncherEnableBluetooth;


    /**
     * The dialog cannot be cancelled, so the user must press a button. "No" does nothing. "OK"
     * opens the system location settings, and the result of that screen is only logged and does
     * not start a connection.
     */
    private void requestEnableGps() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(it.norsalio.mmc.core.R.string.mmc_app_error_warning)
                .setMessage(R.string.dialog_new_measure_request_gps_bt)
                .setCancelable(false)
                .setNegativeButton(android.R.string.no, (dialog1, which) -> {
                    // N/A
                })
                .setPositiveButton(android.R.string.ok, (dialog12, which) ->
                        activityResultLauncherOpenGpsSettings.launch(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)));
        showDialog(builder);
    }

    /**
     * Unlike the GPS dialog, an OK result from the system Bluetooth prompt calls connectDevice
     * straight away through the launcher registered in onCreate.
     */
    private void requestEnableBluetooth() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(R.string.app_error_bluetooth_off_title)
                .setMessage(R.string.app_error_bluetooth_off_description)
                .setCancelable(false)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, (dialog1, which) ->
                        activityResultLauncherEnableBluetooth.launch(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)));
        showDialog(builder);
    }


    /**
     * Verifica che siano stati concessi i permessi necessari per l'uso del bluetooth + enable bluetooth + enable gps.
     *
     * @return true se il device può essere connesso
     */
    protected boolean canConnect() {
        Timber.d("canConnect called");

        List<String> missingPermissions = new ArrayList<>();

        // Below Android 12, Bluetooth scanning depends on location permissions; from Android 12
        // on, it uses BLUETOOTH_SCAN and BLUETOOTH_CONNECT instead. Missing permissions are
        // collected into one list so a single request asks for all of them. For example, on API 30
        // with fine location granted and coarse missing, the list is [ACCESS_COARSE_LOCATION], a
        // request is made and false is returned.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            if (!checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                missingPermissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            }

            if (!checkPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
                missingPermissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
            }

            if (missingPermissions.isEmpty()) {
                // GPS is checked before Bluetooth and only on devices that have GPS hardware, so
                // each call opens at most one dialog. The method returns true only when all
                // permissions are granted and the needed radios are on. Every other path starts a
                // dialog or request and returns false, so the caller must try again later.
                if (MmcDeviceCapabilities.hasLocationGps() && !MmcDeviceCapabilities.isGpsEnabled()) {
                    Timber.d("Request enable GPS");
                    requestEnableGps();
                } else if (!MmcDeviceCapabilities.bluetoothEnabled()) {
                    requestEnableBluetooth();
                } else {
                    return true;
                }
            } else {
                Timber.d("Request GPS permissions");
                String title = getString(it.norsalio.mmc.core.R.string.mmc_dialog_location_permissions_title);
                String message = getString(it.norsalio.mmc.core.R.string.mmc_dialog_location_permissions_description);
                requestRuntimePermissions(title, message, 321321, missingPermissions.toArray(new String[0]));
            }
        } else {
            if (!checkPermission(Manifest.permission.BLUETOOTH_SCAN)) {
                missingPermissions.add(Manifest.permission.BLUETOOTH_SCAN);
            }

            if (!checkPermission(Manifest.permission.BLUETOOTH_CONNECT)) {
                missingPermissions.add(Manifest.permission.BLUETOOTH_CONNECT);
            }

            if (missingPermissions.isEmpty()) {
                if (!MmcDeviceCapabilities.bluetoothEnabled()) {
                    requestEnableBluetooth();
                } else {
                    return true;
                }
            } else {
                Timber.d("Request bluetooth permissions");
                // The Android 12+ branch reuses the location permission title but shows the
                // Bluetooth description.
                String title = getString(it.norsalio.mmc.core.R.string.mmc_dialog_location_permissions_title);
                String message = getString(R.string.mmc_dialog_bluetooth_permissions_description);
                requestRuntimePermissions(title, message, 654654, missingPermissions.toArray(new String[0]));
            }
        }

        return false;
    }

    /**
     * Metodo per l'impostazione dei listeners.
     */
    protected abstract void setupListeners();

    /**
     * Metodo per connettere il device all'app.
     */
    protected abstract void connectDevice();

    /**
     * Metodo disconnettere il device dall'app.
     */
    protected abstract void disconnectDevice();

    /**
     * Metodo per l'impostazione del view model.
     */
    protected void setupViewModel() {
        // ViewModelProvider returns the same instance across configuration changes. The null check
        // therefore creates an empty measure map only the first time, and measures collected
        // before a rotation are kept.
        viewModel = new ViewModelProvider(this).get(B4cNewMeasureViewModel.class);

        if (viewModel.getMeasuresMap().getValue() == null) {
            EnumMap<AdlMeasureModel, AdlMeasure> measureCache = new EnumMap<>(AdlMeasureModel.class);
            viewModel.setMeasuresMap(measureCache);
        }

        // Both observers ignore the value they receive and only call the subclass hooks, which
        // read the view model themselves. They are tied to this activity's lifecycle.
        viewModel.getMeasuresMap().observe(this, measures -> onNewMeasures());

        viewModel.getTimestamp().observe(this, createdAt -> onNewTimestamp());
    }

    /**
     * Metodo per la gestione del ViewModel quando vengono aggiunte delle nuove misure.
     */
    protected abstract void onNewMeasures();

    /**
     * Metodo per la gestione del ViewModel quando viene aggiornato il timestamp dell'ultima misura.
     */
    protected abstract void onNewTimestamp();

    /**
     * Notifica le misure archiviate.
     */
    protected void onStoredMeasures() {
        Timber.d("onStoredMeasures called");
        showToast(getString(R.string.toast_measure_stored), Toast.LENGTH_SHORT);

        // finish is queued on the messenger to run after ANIMATION_TIME, not called at once, so
        // the screen closes shortly after the toast appears.
        messenger.queueMessage(() -> finish(), ANIMATION_TIME);
    }

    /**
     * Avvia la misurazione dei parametri vitali dai sensori collegati al device.
     */
    protected abstract void startMeasure();

    /**
     * Metodo richiamato alla fine della misurazione.
     */
    protected abstract void onProcessEnd();

    /**
     * Interrompe la misurazione dei parametri vitali.
     */
    protected abstract void stopMeasure();

    /**
     * Metodo predisposto per la configurazione della modalità di misurazione.
     */
    protected abstract AdlMeteringTemplate getMeteringTemplate();

    /**
     * Metodo predisposto alla rappresentazione del device in {@link AdlDeviceModel}
     */
    protected abstract AdlDeviceModel getDeviceModel();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        dateTimeFormat = getString(R.string.measure_timestamp_format);

        btnPlayBg = ContextCompat.getDrawable(this, R.drawable.selector_btn_play);
        btnStopBg = ContextCompat.getDrawable(this, R.drawable.btn_stop);
        btnRecBg = ContextCompat.getDrawable(this, R.drawable.selector_btn_rec);
        btnPauseBg = ContextCompat.getDrawable(this, R.drawable.btn_pause_enabled);
        btnConnect = ContextCompat.getDrawable(this, R.drawable.btn_device_connect);
        btnDisconnect = ContextCompat.getDrawable(this, R.drawable.btn_device_disconnect);
        signalBad = ContextCompat.getDrawable(this, R.drawable.device_signal_bad);
        signalNormal = ContextCompat.getDrawable(this, R.drawable.device_signal_normal);
        signalGood = ContextCompat.getDrawable(this, R.drawable.device_signal_good);
        signalUnknown = ContextCompat.getDrawable(this, R.drawable.device_signal_unknown);

        // Fetched before setupViewModel and setupListeners, so subclass listener setup can already
        // use the template.
        template = getMeteringTemplate();

        setupViewModel();
        setupListeners();

        activityResultLauncherEnableBluetooth = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(), result -> {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        connectDevice();
                    }
                });

        activityResultLauncherOpenGpsSettings = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(), result -> {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        Timber.d("Activity settings open");
                    }
                });

        // Sends the device already held in app state through the same hook that later
        // OnNewConnectedDevice messages use, so the initial state and later updates share one code
        // path.
        B4cDevice device = B4cAppState.getCurrentDevice();
        onNewConnectedDevice(device);
    }


    protected abstract void onNewConnectedDevice(B4cDevice device);


    @Override
    protected void onBackPressedCallback() {
        final B4cDevice device = B4cAppState.getCurrentDevice();
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // While the device is Measuring or Recording, Back does not close the screen: confirming
        // only calls stopMeasure. In every other state scanning is stopped first. A continuous
        // template then closes at once, a non-empty measure map asks before discarding, and
        // otherwise the screen closes without a dialog.
        if (device != null && (device.getStatus() == B4cDevice.Status.Measuring || device.getStatus() == B4cDevice.Status.Recording)) {
            // Richiede la conferma di chiusura, se la sessione sta ancora processando la misura.
            builder.setTitle(it.norsalio.mmc.core.R.string.mmc_app_error_warning)
                    .setMessage(R.string.dialog_new_measure_end_gathering_process_description)
                    .setCancelable(false)
                    .setNegativeButton(android.R.string.no, null)
                    .setPositiveButton(android.R.string.yes, (dialog, which) -> stopMeasure());
            builder.show();
        } else {
            // Altrimenti copre qualsiasi tipo di flusso con una singola configurazione
            controller.stopScan();

            // Non mostra la finestra di dialogo se la sessione è continua
            if (template.isContinuous()) {
                Timber.d("The session is over.");
                super.onBackPressedCallback();
            } else {
                // Both a null value and an empty map count as "nothing collected", so neither one
                // shows the confirmation dialog.
                if (viewModel.getMeasuresMap().getValue() != null && !viewModel.getMeasuresMap().getValue().isEmpty()) {
                    // Richiede la conferma di chiusura, se il dispositivo non è connesso ma sono state raccolte misure.
                    builder.setTitle(it.norsalio.mmc.core.R.string.mmc_app_error_warning)
                            .setMessage(R.string.dialog_new_measure_request_close_activity)
                            .setCancelable(false)
                            .setNegativeButton(R.string.dialog_no, null)
                            .setPositiveButton(R.string.dialog_yes, (dialog, which) ->
                                    super.onBackPressedCallback());
                    builder.show();
                } else {
                    // Chiude la finestra corrente senza l'ausilio di alcuna finestra di dialogo.
                    Timber.d("The device is not connected and no measures has been gathered.");
                    super.onBackPressedCallback();
                }
            }
        }
    }


    //region Messaging

    protected void onNewMessage(MmcMessage message) {
        Timber.d("onNewMessage called");

        switch (message.type) {
            case Toast:
                // The text is the description alone when the title is empty, otherwise "title:
                // description". Any length other than Short is shown as a long toast.
                showToast(TextUtils.isEmpty(message.title) ? message.description : MessageFormat.format("{0}: {1}", message.title, message.description),
                        message.length != MmcMessage.Length.Short ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
                break;

            case Dialog:
                // A message with no title falls back to the generic notify string as the dialog
                // title.
                showNotificationDialog(TextUtils.isEmpty(message.title) ? getString(it.norsalio.mmc.core.R.string.mmc_app_error_notify) : message.title, message.description);
                break;

            case SnackBar:
                String title = TextUtils.isEmpty(message.title) ? message.description : MessageFormat.format("{0}: {1}", message.title, message.description);
                // Short maps to LENGTH_SHORT, Long maps to LENGTH_LONG, and any other length maps
                // to LENGTH_INDEFINITE, so such a snackbar stays until it is dismissed.
                int length = message.length != MmcMessage.Length.Short ? message.length != MmcMessage.Length.Long ? Snackbar.LENGTH_INDEFINITE : Snackbar.LENGTH_LONG : Snackbar.LENGTH_SHORT;
                showNotificationSnackBar(title, length);
                break;

            default:
                Timber.w("Unhandled message type: %s", message.type);
                break;
        }
    }

    //endregion


    @Override
    @SuppressWarnings("rawtypes")
    public boolean handleMessage(Message msg) {
        // An id with no enum constant throws. Ids not handled here go to the base handler, and the
        // method always returns true.
        B4cActivityMessenger.Message message = B4cActivityMessenger.Message.fromId(msg.what);
        if (message == null) {
            throw new IllegalArgumentException("No Message -> msg.what matching");
        }

        switch (message) {
            case OnNewConnectedDevice:
                onNewConnectedDevice((B4cDevice) msg.obj);
                break;

            case OnNewMeasures:
                // The whole array is added to the view model. The timestamp is taken only from the
                // first element, and a null first element sets the timestamp to null.
                AdlMeasure[] measures = (AdlMeasure[]) msg.obj;
                viewModel.addMeasures(measures);
                AdlMeasure measure = measures[0];
                viewModel.setTimestamp(measure != null ? measure.when : null);
                break;

            case OnStoredMeasures:
                onStoredMeasures();
                break;

            case OnProcessEnd:
                onProcessEnd();
                break;

            case OnError:
                showError(null, (MmcAppError) msg.obj);
                break;

            case OnNewMessage:
                onNewMessage((MmcMessage) msg.obj);
                break;

            default:
                super.handleMessage(msg);
                break;
        }

        return true;
    }


    @Override
    protected B4cActivityControllerNewMeasure createController() {
        // The controller receives the messenger and the device model that the subclass returns
        // from getDeviceModel.
        return new B4cActivityControllerNewMeasure(messenger, getDeviceModel());
    }
}
