/*
 * Drives the home screen: it builds a card list from a role-dependent resource array and sends
 * each card action (info, new measure, history, connect) to another screen or to the controller.
 * Connecting goes through canConnect, which checks runtime permissions, then GPS, then Bluetooth.
 * On any gap it opens one dialog or permission request, and the answer to that request later
 * re-enters connectDevice or connection. Results arrive as Message objects that handleMessage
 * dispatches to UI updates such as hiding the progress overlay, refreshing cards, logging out or
 * resetting the cared-by selection. The progress and locker overlays are shown before controller
 * calls and are hidden again by those handlers or by showError.
 */
package it.norsalio.aditechsrl.b4c.remote.view.activity;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;

import it.norsalio.aditechsrl.b4c.remote.R;
import it.norsalio.aditechsrl.b4c.remote.databinding.HomeMainBinding;
import it.norsalio.aditechsrl.b4c.remote.engine.device.B4cDevice;
import it.norsalio.aditechsrl.b4c.remote.engine.local.B4cAppState;
import it.norsalio.aditechsrl.b4c.remote.engine.model.AdlDeviceModel;
import it.norsalio.aditechsrl.b4c.remote.engine.model.AdlMeteringTemplate;
import it.norsalio.aditechsrl.b4c.remote.engine.model.B4cAccount;
import it.norsalio.aditechsrl.b4c.remote.engine.model.B4cMeasureTemplate;
import it.norsalio.aditechsrl.b4c.remote.view.adapter.B4cHomeCard;
import it.norsalio.aditechsrl.b4c.remote.view.adapter.B4cHomeCardsAdapter;
import it.norsalio.mmc.core.engine.state.MmcAppError;
import it.norsalio.mmc.core.engine.state.MmcDeviceCapabilities;
import it.norsalio.mmc.core.view.adapter.MmcItemDecorator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import timber.log.Timber;

/**
 * The class is also the card adapter's action listener, since onCreate passes it to the adapter.
 * So info, newMeasure, historyMeasure and connection are the callbacks for taps on the cards.
 */
public class B4cActivityHome extends B4cActivityToolbar<B4cActivityControllerHome, HomeMainBinding> implements B4cHomeCardsAdapter.OnActionPerformedListener {

    /**
     * Request codes that onRequestPermissionsResult uses to tell a Bluetooth permission answer
     * from a location one; any other code goes to the superclass.
     */
    private final int BLUETOOTH_PERMISSIONS_CODE = 654654;
    private final int LOCATION_PERMISSIONS_CODE = 321321;

    /**
     * Both launchers are registered in onCreate. An OK result from the Bluetooth one restarts the
     * connect flow through connection, while the settings one only logs.
     */
    private ActivityResultLauncher<Intent> activityResultLauncherEnableBluetooth;
    private ActivityResultLauncher<Intent> activityResultLauncherOpenGpsSettings;

    /**
     * Built in onCreate; onNewConnectedDevice and onNewLatestMeasures use it, so they rely on
     * onCreate having run first.
     */
    private B4cHomeCardsAdapter adapter;

    /**
     * The warning cannot be dismissed by tapping outside. The negative button just closes it, and
     * the positive one opens the system location settings through the settings launcher. Nothing
     * retries the connection afterwards, so the user has to start it again.
     */
    private void requestEnableGps() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this).setTitle(it.norsalio.mmc.core.R.string.mmc_app_error_warning)
                .setMessage(R.string.dialog_new_measure_request_gps_bt)
                .setCancelable(false)
                .setNegativeButton(android.R.string.no, (dialog, which) -> {
                })
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    activityResultLauncherOpenGpsSettings.launch(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                });
        showDialog(dialogBuilder);
    }

    /**
     * Cancel just closes the dialog. OK launches the system request to turn Bluetooth on, and if
     * the user accepts, the launcher callback set in onCreate calls connection again.
     */
    private void requestEnableBluetooth() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this).setTitle(R.string.app_error_bluetooth_off_title)
                .setMessage(R.string.app_error_bluetooth_off_description).setCancelable(false)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, (dialog, which) ->
                        activityResultLauncherEnableBluetooth.launch(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)));
        showDialog(dialogBuilder);
    }

    /**
     * Returns true only when every precondition for a Bluetooth link holds; otherwise it starts
     * exactly one corrective step and returns false. Below Android 12 (S) it needs both location
     * permissions, then GPS on if the hardware has it, then Bluetooth on. From S on it needs the
     * scan and connect permissions and then Bluetooth on, and location is never checked. Example:
     * below S with coarse granted and fine missing, the list holds only fine, so a location
     * request with LOCATION_PERMISSIONS_CODE is issued and false returned.
     */
    protected boolean canConnect() {
        Timber.d("canConnect called");

        // Only permissions still missing are collected, so the request never asks again for one
        // already granted.
        List<String> requiredPermissions = new ArrayList<>();

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            if (!checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                requiredPermissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            }

            if (!checkPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
                requiredPermissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
            }

            if (requiredPermissions.isEmpty()) {
                // GPS is checked only once both permissions are granted, and only when GPS
                // hardware is reported; without it the flow goes straight to the Bluetooth check.
                if (MmcDeviceCapabilities.hasLocationGps() && !MmcDeviceCapabilities.isGpsEnabled()) {
                    Timber.d("Request enable GPS");
                    requestEnableGps();
                    return false;
                }

                if (MmcDeviceCapabilities.bluetoothEnabled()) {
                    return true;
                } else {
                    requestEnableBluetooth();
                    return false;
                }
            } else {
                Timber.d("Request GPS permissions");
                requestRuntimePermissions(
                        getString(it.norsalio.mmc.core.R.string.mmc_dialog_location_permissions_title),
                        getString(it.norsalio.mmc.core.R.string.mmc_dialog_location_permissions_description),
                        LOCATION_PERMISSIONS_CODE,
                        requiredPermissions.toArray(new String[0])
                );
                return false;
            }
        } else {
            if (!checkPermission(Manifest.permission.BLUETOOTH_SCAN)) {
                requiredPermissions.add(Manifest.permission.BLUETOOTH_SCAN);
            }

            if (!checkPermission(Manifest.permission.BLUETOOTH_CONNECT)) {
                requiredPermissions.add(Manifest.permission.BLUETOOTH_CONNECT);
            }

            if (requiredPermissions.isEmpty()) {
                if (MmcDeviceCapabilities.bluetoothEnabled()) {
                    return true;
                } else {
                    requestEnableBluetooth();
                    return false;
                }
            } else {
                Timber.d("Request bluetooth permissions");
                // The Bluetooth request reuses the generic warning title but has its own
                // description; the dialog and the request itself are handled by the superclass
                // method.
                requestRuntimePermissions(
                        getString(it.norsalio.mmc.core.R.string.mmc_app_error_warning),
                        getString(R.string.mmc_dialog_bluetooth_permissions_description),
                        BLUETOOTH_PERMISSIONS_CODE,
                        requiredPermissions.toArray(new String[0])
                );
                return false;
            }
        }
    }

    /**
     * Runs only when canConnect passes; otherwise canConnect has already shown the step the user
     * must take. The device list comes from a role-dependent array. Tapping an entry shows the
     * connecting overlay and hands the chosen model to the controller, and the overlay stays until
     * onNewConnectedDevice or showError hides it.
     */
    private void connectDevice() {
        Timber.d("connectDevice called");

        if (canConnect()) {
            // The account is dereferenced for its role, so a current account must exist whenever
            // this screen can connect.
            B4cAccount account = B4cAppState.getCurrentAccount();

            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this)
                    .setTitle(R.string.dialog_devices_list_title)
                    .setCancelable(true)
                    .setItems(resources.getStringArray(
                                    account.role() == B4cAccount.Role.Doctor
                                            ? R.array.devices_doctor
                                            : R.array.devices),
                            (dialog, which) -> {
                                // Only indexes 1 to 3 have their own model. Index 0, and an index
                                // of 4 or more if the chosen array is that long, all fall to the
                                // default model.
                                final AdlDeviceModel deviceModel;

                                // Position in the devices list picks the model
                                switch (which) {
                                    case 1:
                                        deviceModel = AdlDeviceModel.Velveria_TD4216;
                                        break;

                                    case 2:
                                        deviceModel = AdlDeviceModel.Vitalograph_LungMonitor4000;
                                        break;

                                    case 3:
                                        deviceModel = AdlDeviceModel.SmarthoD2;
                                        break;

                                    default:
                                        deviceModel = AdlDeviceModel.Linktop_Hc03;
                                        break;
                                }

                                // The overlay is shown before the controller call, so it is
                                // already visible while the connection is attempted.
                                viewBinding.progress.description.setText(R.string.progress_device_connecting);
                                viewBinding.progress.getRoot().setVisibility(View.VISIBLE);

                                controller.connectDevice(deviceModel);
                            });

            showDialog(dialogBuilder);
        }
    }

    /**
     * This also goes through canConnect, so a missing permission or Bluetooth being off blocks the
     * disconnect and brings up the same corrective dialogs. The disconnect button passes 2000 to
     * the controller, while onBackPressedCallback passes 0.
     */
    private void disconnectDevice() {
        Timber.d("disconnectDevice called");

        if (canConnect()) {
            viewBinding.progress.description.setText(R.string.progress_device_disconnecting);
            viewBinding.progress.getRoot().setVisibility(View.VISIBLE);

            controller.disconnectDevice(2000);
        }
    }

    /**
     * finishAffinity closes this activity and those below it in the task before login starts, so
     * back from the login screen cannot return here. The extra passes false under the splash tag
     * key.
     */
    private void onLogout() {
        Intent login = new Intent(this, B4cActivityLogin.class);
        login.putExtra("it.norsalio.aditechsrl.b4c.poc.tag.splash", false);

        finishAffinity();
        startActivity(login);
    }

    /**
     * Called once from onCreate. Every button handler here reads viewBinding, so the binding must
     * already exist.
     */
    private void setupListeners() {
        viewBinding.toolbar.btnBack.setOnClickListener(v -> getOnBackPressedDispatcher().onBackPressed());

        viewBinding.content.btnProfile.setOnClickListener(v -> startActivity(new Intent(this, B4cActivityUserProfile.class)));

        // Logout first asks for confirmation and then shows the locker overlay while the
        // controller logs out. In this class the locker is hidden again only by showError.
        viewBinding.toolbar.btnLogout.setOnClickListener(v -> {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this)
                    .setTitle(R.string.home_logout_title)
                    .setMessage(R.string.home_logout_description)
                    .setCancelable(false)
                    .setNegativeButton(android.R.string.cancel, null)
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                        viewBinding.locker.getRoot().setVisibility(View.VISIBLE);

                        controller.logout();
                    });

            showDialog(dialogBuilder);
        });

        // In the export type list, index 0 opens session export and every other index opens
        // measure export.
        viewBinding.content.btnExport.setOnClickListener(v -> {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this)
                    .setTitle(R.string.dialog_home_export_data_types_title)
                    .setItems(R.array.export_data_type, (dialog, which) ->
                            startActivity(new Intent(
                                    this,
                                    which == 0
                                            ? B4cActivityExportSession.class
                                            : B4cActivityExportMeasure.class
                            ))
                    );

            showDialog(dialogBuilder);
        });

        // Without network the policy page is not opened, and a NoNetwork error is shown in its
        // place.
        viewBinding.content.btnAppPolicy.setOnClickListener(v -> {
            if (MmcDeviceCapabilities.isNetworkAvailable()) {
                openUriWithChrome(getString(R.string.app_policy_url));
            } else {
                showError(null, MmcAppError.Error.NoNetwork.value);
            }
        });
    }

    /**
     * Only the first card is redrawn. The progress overlay is then hidden and its text cleared 500
     * ms later through the messenger queue, not at once.
     */
    private void onNewConnectedDevice(B4cDevice device) {
        Timber.d("onNewConnectedDevice called");

        Timber.d("New device: %s", device);

        adapter.notifyItemChanged(0);

        messenger.queueMessage(() -> {
            viewBinding.progress.getRoot().setVisibility(View.GONE);
            viewBinding.progress.description.setText(null);
        }, 500L);
    }

    /**
     * The templates are only logged; the adapter then redraws all cards with whatever data it
     * holds.
     */
    private void onNewLatestMeasures(B4cMeasureTemplate[] templates) {
        Timber.d("onNewLatestMeasures called");

        Timber.d("New measures: %s", Arrays.toString(templates));

        adapter.notifyDataSetChanged();
    }

    /**
     * The title is fixed, and the subtitle is toolbarLabel, which comes from the superclass.
     */
    protected void showToolbarMessage() {
        viewBinding.toolbar.title.setText(R.string.home_title);
        viewBinding.toolbar.subtitle.setText(toolbarLabel);
    }

    /**
     * super.onCreate runs first because everything after it reads viewBinding and resources. Both
     * result launchers are registered here because the Activity Result API requires registration
     * before the activity reaches STARTED.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        B4cAccount account = B4cAppState.getCurrentAccount();

        // Patients get the plain profile label; any other role gets the doctor label.
        viewBinding.content.btnProfile.setText(
                account.role() == B4cAccount.Role.Patient
                        ? R.string.home_btn_profile
                        : R.string.home_btn_profile_doctor
        );

        setupListeners();

        activityResultLauncherEnableBluetooth = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        connection();
                    }
                }
        );

        activityResultLauncherOpenGpsSettings = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        Timber.d("Activity settings open");
                    }
                }
        );

        // The set and order of cards come from an integer array chosen by role, which
        // B4cHomeCard.get turns into cards.
        int[] oriIds = resources.getIntArray(account.role() == B4cAccount.Role.Doctor
                ? R.array.home_cards_doctor
                : R.array.home_cards
        );

        adapter = new B4cHomeCardsAdapter(B4cHomeCard.get(oriIds), this, this);

        viewBinding.content.homeCardsRv.setLayoutManager(new LinearLayoutManager(this));
        viewBinding.content.homeCardsRv.addItemDecoration(new MmcItemDecorator(16, 0));
        viewBinding.content.homeCardsRv.setAdapter(adapter);
    }

    /**
     * Only the first entry of grantResults is read, and an empty array, as with an interrupted
     * request, counts as denied and is only logged. A grant calls connectDevice, which runs
     * canConnect again. For example, if scan is granted but connect is denied from S on, entry 0
     * reads as granted and canConnect then asks for connect once more.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == BLUETOOTH_PERMISSIONS_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Timber.d("Permissions CONNECT_PERMISSIONS_CODE granted");

                connectDevice();
            } else {
                Timber.e("Permissions CONNECT_PERMISSIONS_CODE not granted");
            }
        } else if (requestCode == LOCATION_PERMISSIONS_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Timber.d("Permission GPS_PERMISSIONS_CODE granted");

                connectDevice();
            } else {
                Timber.e("Permission GPS_PERMISSIONS_CODE not granted");
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Each card opens the tips screen with a page number, and some cards also pass a device model
     * id. Mews instead opens a PDF, which needs network.
     */
    public void info(B4cHomeCard item) {
        Timber.d("info called");

        switch (item) {
            case Mews:
                if (MmcDeviceCapabilities.isNetworkAvailable()) {
                    openFilePdf(getString(R.string.home_mews_score_url));
                } else {
                    showError(null, MmcAppError.Error.NoNetwork.value);
                }
                break;

            // With a device connected, its model decides which tips are shown. Otherwise the user
            // picks a model from the same list, with the same index mapping as connectDevice, and
            // infoDevice is reused inside the dialog callback.
            case Device:
                B4cDevice currentDevice = B4cAppState.getCurrentDevice();

                Intent infoDevice = new Intent(this, B4cActivityTips.class);
                infoDevice.putExtra("it.norsalio.aditechsrl.b4c.remote.tag.page", 0);

                if (currentDevice != null) {
                    infoDevice.putExtra("it.norsalio.aditechsrl.b4c.remote.tag.device", currentDevice.deviceModel.id);

                    startActivity(infoDevice);
                } else {
                    B4cAccount account = B4cAppState.getCurrentAccount();

                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this)
                            .setTitle(R.string.dialog_devices_list_title)
                            .setCancelable(true)
                            .setItems(resources.getStringArray(
                                            account.role() == B4cAccount.Role.Doctor
                                                    ? R.array.devices_doctor
                                                    : R.array.devices),
                                    (dialog, which) -> {
                                        AdlDeviceModel deviceModel = null;

                                        switch (which) {
                                            case 1:
                                                deviceModel = AdlDeviceModel.Velveria_TD4216;
                                                break;

                                            case 2:
                                                deviceModel = AdlDeviceModel.Vitalograph_LungMonitor4000;
                                                break;

                                            case 3:
                                                deviceModel = AdlDeviceModel.SmarthoD2;
                                                break;

                                            default:
                                                deviceModel = AdlDeviceModel.Linktop_Hc03;
                                                break;
                                        }

                                        infoDevice.putExtra("it.norsalio.aditechsrl.b4c.remote.tag.device", deviceModel.id);

                                        startActivity(infoDevice);
                                    });

                    showDialog(dialogBuilder);
                }

                break;

            case BloodPressure:
                Intent intentBP = new Intent(this, B4cActivityTips.class);
                intentBP.putExtra("it.norsalio.aditechsrl.b4c.remote.tag.page", 1);

                startActivity(intentBP);

                break;

            case PulseOximetry:
                Intent intentPO = new Intent(this, B4cActivityTips.class);
                intentPO.putExtra("it.norsalio.aditechsrl.b4c.remote.tag.page", 2);

                startActivity(intentPO);

                break;

            case BodyTemperature:
                Intent intentBT = new Intent(this, B4cActivityTips.class);
                intentBT.putExtra("it.norsalio.aditechsrl.b4c.remote.tag.page", 3);

                startActivity(intentBT);

                break;

            case Electrocardiogram:
                Intent intentEKG = new Intent(this, B4cActivityTips.class);
                intentEKG.putExtra("it.norsalio.aditechsrl.b4c.remote.tag.page", 4);

                startActivity(intentEKG);

                break;

            // These four cards all use page 1 and are told apart only by the device id they pass.
            case Auscultation:
                Intent intentA = new Intent(this, B4cActivityTips.class);
                intentA.putExtra("it.norsalio.aditechsrl.b4c.remote.tag.page", 1);
                intentA.putExtra("it.norsalio.aditechsrl.b4c.remote.tag.device", AdlDeviceModel.SmarthoD2.id);

                startActivity(intentA);

                break;

            case BodyComposition:
                Intent intentBC = new Intent(this, B4cActivityTips.class);
                intentBC.putExtra("it.norsalio.aditechsrl.b4c.remote.tag.page", 1);
                intentBC.putExtra("it.norsalio.aditechsrl.b4c.remote.tag.device", AdlDeviceModel.Gima_WeightScale.id);

                startActivity(intentBC);

                break;

            case EmoMonitoring:
                Intent intentEMO = new Intent(this, B4cActivityTips.class);
                intentEMO.putExtra("it.norsalio.aditechsrl.b4c.remote.tag.page", 1);
                intentEMO.putExtra("it.norsalio.aditechsrl.b4c.remote.tag.device", AdlDeviceModel.Velveria_TD4216.id);

                startActivity(intentEMO);

                break;

            case LungMonitoring:
                Intent intentLM = new Intent(this, B4cActivityTips.class);
                intentLM.putExtra("it.norsalio.aditechsrl.b4c.remote.tag.page", 1);
                intentLM.putExtra("it.norsalio.aditechsrl.b4c.remote.tag.device", AdlDeviceModel.Vitalograph_LungMonitor4000.id);

                startActivity(intentLM);

                break;

            default:
                Timber.w("Unhandled home card %s", item);

                break;
        }
    }

    /**
     * Cards with no measure screen, such as Mews or Device, reach the default branch and are only
     * logged.
     */
    public void newMeasure(B4cHomeCard item) {
        Timber.d("newMeasure called");

        B4cDevice currentDevice = B4cAppState.getCurrentDevice();

        // A measure may start when no device is connected, or when the connected device is the
        // card's own model. For example, with a Velveria device connected, only a card whose
        // deviceModel is Velveria_TD4216 opens its measure screen. Any other card gets the
        // incorrect-device dialog.
        if (currentDevice == null || currentDevice.deviceModel == item.deviceModel) {
            switch (item) {
                case PulseOximetry:
                    startActivity(new Intent(this, B4cActivityNewMeasurePulseOximetry.class));

                    break;

                case BloodPressure:
                    startActivity(new Intent(this, B4cActivityNewMeasureBloodPressure.class));

                    break;

                case BodyTemperature:
                    startActivity(new Intent(this, B4cActivityNewMeasureBodyTemperature.class));

                    break;

                case Electrocardiogram:
                    startActivity(new Intent(this, B4cActivityNewMeasureEkg.class));

                    break;

                case Auscultation:
                    startActivity(new Intent(this, B4cActivityNewMeasureAuscultation.class));

                    break;

                case BodyComposition:
                    startActivity(new Intent(this, B4cActivityNewMeasureBodyComposition.class));

                    break;

                case LungMonitoring:
                    startActivity(new Intent(this, B4cActivityNewMeasureLung.class));

                    break;

                case EmoMonitoring:
                    startActivity(new Intent(this, B4cActivityNewMeasureEmo.class));

                    break;

                default:
                    Timber.w("Unhandled home card %s", item);

                    break;
            }
        } else {
            // The dialog only informs the user; nothing is disconnected here.
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this)
                    .setTitle(R.string.app_error_incorrect_device_title)
                    .setMessage(R.string.app_error_incorrect_device_description)
                    .setPositiveButton(android.R.string.ok, null);

            showDialog(dialogBuilder);
        }
    }

    /**
     * Each card's name must match an AdlMeteringTemplate constant, because valueOf throws
     * IllegalArgumentException for any name without a match. For example, LungMonitoring maps to
     * AdlMeteringTemplate.LungMonitoring, and that constant's id is passed under the template tag.
     */
    public void historyMeasure(B4cHomeCard item) {
        Timber.d("historyMeasure called");

        Intent intent = new Intent(this, B4cActivityHistoryMeasure.class);
        intent.putExtra("it.norsalio.aditechsrl.b4c.remote.template.tag", AdlMeteringTemplate.valueOf(item.name()).id);

        startActivity(intent);
    }

    /**
     * For doctors the task is cleared and the cared-by selection screen starts fresh. Other roles
     * get the superclass back behaviour directly, which skips this class's override that locks the
     * screen and disconnects.
     */
    private void onResetCaredBy() {
        Timber.d("onResetCaredBy called");

        if (account.role() == B4cAccount.Role.Doctor) {
            finishAffinity();

            startActivity(new Intent(this, B4cActivityCaredBy.class));
        } else {
            super.onBackPressedCallback();
        }
    }

    @Override
    protected B4cActivityControllerHome createController() {
        // The controller is given this activity's messenger.
        return new B4cActivityControllerHome(messenger);
    }

    /**
     * Back does not leave the screen directly. It locks the screen, clears the cared-by selection
     * and disconnects with 0 rather than the 2000 the disconnect button uses.
     */
    @Override
    protected void onBackPressedCallback() {
        viewBinding.locker.getRoot().setVisibility(View.VISIBLE);

        controller.clearSelectedCaredBy();
        controller.disconnectDevice(0);
    }

    @Override
    protected HomeMainBinding createViewBinding() {
        return HomeMainBinding.inflate(getLayoutInflater());
    }

    /**
     * This works as a toggle: a current device leads to disconnectDevice, and no device leads to
     * connectDevice.
     */
    @Override
    public void connection() {
        Timber.d("connection called");

        if (B4cAppState.getCurrentDevice() != null) {
            disconnectDevice();
        } else {
            connectDevice();
        }
    }

    /**
     * The locker is always hidden. The progress overlay and the error dialog are touched only
     * while the lifecycle is at least RESUMED, so an error that arrives while paused or stopped
     * leaves the progress overlay as it was and shows nothing.
     */
    protected void showError(View v, MmcAppError error) {
        viewBinding.locker.getRoot().setVisibility(View.GONE);

        if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
            viewBinding.progress.getRoot().setVisibility(View.GONE);
            viewBinding.progress.description.setText(null);

            super.showError(v, error);
        }
    }

    /**
     * Message ids are mapped to enum values. A known value not listed here goes to the superclass,
     * and an id with no value throws IllegalArgumentException. Every recognised message returns
     * true, including those passed on. msg.obj is cast according to the message type, so each
     * sender must attach the matching object, for example a B4cDevice with OnNewConnectedDevice.
     */
    public boolean handleMessage(Message msg) {
        B4cActivityMessenger.Message message = B4cActivityMessenger.Message.fromId(msg.what);

        if (message != null) {
            switch (message) {
                case OnError:
                    showError(null, (MmcAppError) msg.obj);
                    break;

                case OnLogout:
                    onLogout();
                    break;

                case OnNewConnectedDevice:
                    onNewConnectedDevice((B4cDevice) msg.obj);
                    break;

                case OnNewLatestMeasures:
                    onNewLatestMeasures((B4cMeasureTemplate[]) msg.obj);
                    break;

                case OnResetCaredBy:
                    onResetCaredBy();
                    break;

                default:
                    super.handleMessage(msg);
            }

            return true;
        } else {
            throw new IllegalArgumentException("No message for id " + msg.what);
        }
    }
}
