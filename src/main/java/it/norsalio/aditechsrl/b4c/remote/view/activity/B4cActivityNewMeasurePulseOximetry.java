/*
 * Drives the pulse oximetry measurement screen. Button listeners connect or disconnect the current
 * device, start or stop a measure and save results, each delegating to the shared `controller`.
 * The base class calls back into `onNewConnectedDevice`, `onNewMeasures`, `onNewTimestamp`,
 * `onProcessEnd` and `showError`, and these repaint the views from the device and from
 * `viewModel`'s measures map and timestamp. Each long operation first shows one of three overlays
 * (`progress`, `progressMeasure`, `locker`) and then calls the controller. A later callback hides
 * that overlay, and `showError` hides all three.
 */
package it.norsalio.aditechsrl.b4c.remote.view.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import it.norsalio.aditechsrl.b4c.remote.R;
import it.norsalio.aditechsrl.b4c.remote.databinding.NewMeasureOxyMainBinding;
import it.norsalio.aditechsrl.b4c.remote.engine.device.B4cDevice;
import it.norsalio.aditechsrl.b4c.remote.engine.local.B4cAppState;
import it.norsalio.aditechsrl.b4c.remote.engine.model.AdlDeviceModel;
import it.norsalio.aditechsrl.b4c.remote.engine.model.AdlMeasure;
import it.norsalio.aditechsrl.b4c.remote.engine.model.AdlMeasureModel;
import it.norsalio.aditechsrl.b4c.remote.engine.model.AdlMeteringTemplate;
import it.norsalio.aditechsrl.b4c.remote.utils.AdlMeasureUtils;
import it.norsalio.mmc.core.engine.state.MmcAppError;
import it.norsalio.mmc.core.util.MmcStringUtils;
import it.norsalio.mmc.core.util.time.MmcTimeUtils;

import java.util.EnumMap;
import java.util.Objects;

import org.joda.time.DateTime;

import timber.log.Timber;

/**
 * New measure activity pulse oximetry.
 */
public class B4cActivityNewMeasurePulseOximetry extends B4cActivityNewMeasure<NewMeasureOxyMainBinding> {
    
    @Override
    protected void setupListeners() {
        // The toolbar back button runs the same callback as a system back press.
        viewBinding.toolbar.btnBack.setOnClickListener(v -> onBackPressedCallback());
        
        // Device info opens the tips screen at page 0. The oxygen info button below opens page 2.
        viewBinding.content.infoDev.setOnClickListener(v -> {
            final Intent intent = new Intent(this, B4cActivityTips.class);
            intent.putExtra("it.norsalio.aditechsrl.b4c.remote.tag.page", 0);
            startActivity(intent);
        });
        
        // Toggles the connection. With a current device it disconnects, and with none it connects.
        viewBinding.content.btnConnect.setOnClickListener(v -> {
            final B4cDevice device = B4cAppState.getCurrentDevice();
            if (device != null) {
                // A disconnect is refused while a measure runs, so the user only gets a toast.
                if (device.getStatus() == B4cDevice.Status.Measuring) {
                    showToast(getString(R.string.toast_new_measure_disconnect_while_measuring), Toast.LENGTH_SHORT);
                    return;
                }
                
                disconnectDevice();
            } else {
                connectDevice();
            }
        });
        
        viewBinding.content.infoOxy.setOnClickListener(v -> {
            final Intent intent = new Intent(this, B4cActivityTips.class);
            intent.putExtra("it.norsalio.aditechsrl.b4c.remote.tag.page", 2);
            startActivity(intent);
        });
        
        viewBinding.content.btnPlay.setOnClickListener(v -> {
            final B4cDevice device = B4cAppState.getCurrentDevice();
            if (device == null) {
                showToast(getString(R.string.toast_connect_device_before_measurement), Toast.LENGTH_SHORT);
                return;
            }
            
            // Charging or Charged blocks a measure, Connected starts one and Measuring stops it.
            // Any other status is only logged.
            switch (device.getStatus()) {
                case Charging:
                case Charged: {
                    showToast(getString(R.string.toast_disconnect_device_from_charger), Toast.LENGTH_SHORT);
                    break;
                }
                case Connected: {
                    startMeasure();
                    break;
                }
                case Measuring: {
                    stopMeasure();
                    break;
                }
                default: {
                    Timber.w("Unhandled status: %s", device.getStatus());
                }
            }
        });
        
        viewBinding.content.btnSave.setOnClickListener(v -> {
            // The locker overlay blocks input until `onProcessEnd` or `showError` hides it.
            viewBinding.locker.getRoot().setVisibility(View.VISIBLE);
            // Sends every measure currently in the map as an array. `requireNonNull` throws if the
            // map LiveData has no value yet.
            controller.storeMeasures(Objects.requireNonNull(viewModel.getMeasuresMap().getValue()).values().toArray(AdlMeasure.EMPTY_ARRAY));
        });
    }
    
    
    @Override
    protected void connectDevice() {
        Timber.d("connectDevice called");
        // When `canConnect()` is false the click does nothing and no overlay appears.
        if (canConnect()) {
            // The connecting overlay is set before the controller call. It is hidden later by
            // `onNewConnectedDevice` (after 500 ms) or by `showError`.
            viewBinding.progress.description.setText(R.string.progress_device_connecting);
            viewBinding.progress.getRoot().setVisibility(View.VISIBLE);
            controller.connectDevice();
        }
    }
    
    @Override
    protected void disconnectDevice() {
        Timber.d("disconnectDevice called");
        viewBinding.progress.description.setText(R.string.progress_device_disconnecting);
        viewBinding.progress.getRoot().setVisibility(View.VISIBLE);
        controller.disconnectDevice();
    }
    
    @Override
    protected void onProcessEnd() {
        Timber.d("onProcessEnd called");
        // Clears only the measure progress and the locker. The device connection overlay is left
        // to `onNewConnectedDevice`.
        viewBinding.progressMeasure.description.setText(null);
        viewBinding.progressMeasure.getRoot().setVisibility(View.GONE);
        viewBinding.locker.getRoot().setVisibility(View.GONE);
    }
    
    @Override
    protected void onNewConnectedDevice(@Nullable final B4cDevice device) {
        Timber.d("onNewConnectedDevice called");
        // Hides the connection overlay 500 ms later through `messenger`, whether a device arrived
        // or not.
        messenger.queueMessage(() -> {
            viewBinding.progress.getRoot().setVisibility(View.GONE);
            viewBinding.progress.description.setText(null);
        }, 500L);
        
        // A null device resets the card to its placeholder, shows the connect icon and shows a
        // disabled play icon.
        if (device == null) {
            viewBinding.content.labelDev.setText(R.string.home_card_device);
            viewBinding.content.statusDev.setVisibility(View.INVISIBLE);
            viewBinding.content.statusDev.setText(null);
            viewBinding.content.valueDev.setVisibility(View.INVISIBLE);
            viewBinding.content.valueDev.setText(null);
            viewBinding.content.noValueDev.setVisibility(View.VISIBLE);
            viewBinding.content.btnConnect.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.btn_device_connect));
            viewBinding.content.btnPlay.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.btn_play_disabled));
        } else {
            viewBinding.content.labelDev.setText(device.deviceModel.name);
            // The status word is picked from a string array by the status enum's ordinal, so the
            // array order must follow the enum order.
            viewBinding.content.statusDev.setText(MmcStringUtils
                    .fromHtml(getString(R.string.home_device_status, resources.getStringArray(R.array.home_device_status_values)[device.getStatus().ordinal()])));
            
            // When `expiringDays` is above -1, the license variant adds the days. For example, 30
            // days and battery 80 format serial, "80" and 30. With -1 the plain variant shows only
            // serial and battery. A battery level of -1 shows the no-value string.
            viewBinding.content.valueDev.setText(device.expiringDays > -1
                    ? MmcStringUtils.fromHtml(getString(R.string.home_device_value_license,
                    device.serial,
                    device.getBatteryLevel() == -1 ? getString(R.string.measure_no_value) : String.valueOf(device.getBatteryLevel()),
                    device.expiringDays))
                    : MmcStringUtils.fromHtml(getString(R.string.home_device_value,
                    device.serial,
                    device.getBatteryLevel() == -1 ? getString(R.string.measure_no_value) : String.valueOf(device.getBatteryLevel()))));
            
            viewBinding.content.noValueDev.setVisibility(View.GONE);
            
            viewBinding.content.statusDev.setVisibility(View.VISIBLE);
            viewBinding.content.valueDev.setVisibility(View.VISIBLE);
            viewBinding.content.btnConnect.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.btn_device_disconnect));
            viewBinding.content.btnPlay.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.btn_play_enabled));
        }
    }
    
    @Override
    protected AdlMeteringTemplate getMeteringTemplate() {
        // The template returned here is the one passed to `controller.startMeasure`.
        return AdlMeteringTemplate.PulseOximetry;
    }
    
    @Override
    protected AdlDeviceModel getDeviceModel() {
        return AdlDeviceModel.Linktop_Hc03;
    }
    
    @Override
    protected void onNewMeasures() {
        Timber.d("onNewMeasures called");
        final EnumMap<AdlMeasureModel, AdlMeasure> measures = viewModel.getMeasuresMap().getValue();
        // Results show only when an oxygen entry exists, and heart rate is optional. A key mapped
        // to null passes `containsKey` but makes `requireNonNull` throw.
        if (measures != null && !measures.isEmpty() && measures.containsKey(AdlMeasureModel.OxygenPartialPressurePerc)) {
            final AdlMeasure oxyMeasure = measures.get(AdlMeasureModel.OxygenPartialPressurePerc);
            viewBinding.content.valueOxy.setText(AdlMeasureUtils.showValue(Objects.requireNonNull(oxyMeasure).value, oxyMeasure.measureModel));
            final AdlMeasure hrtMeasure = measures.get(AdlMeasureModel.HeartRateBpm);
            if (hrtMeasure != null) {
                viewBinding.content.valueHrt.setText(AdlMeasureUtils.showValue(hrtMeasure.value, hrtMeasure.measureModel));
            } else {
                viewBinding.content.valueHrt.setText(null);
            }
            
            // A displayed result enables save and tells the user to remove the finger.
            viewBinding.content.btnSave.setEnabled(true);
            showToast(getString(R.string.toast_new_measure_oxy_remove_finger), Toast.LENGTH_LONG);
        } else {
            // With no oxygen result, both values are cleared and save is disabled.
            viewBinding.content.valueOxy.setText(null);
            viewBinding.content.valueHrt.setText(null);
            viewBinding.content.btnSave.setEnabled(false);
        }
    }
    
    @Override
    protected void onNewTimestamp() {
        Timber.d("onNewTimestamp called");
        final DateTime timestamp = viewModel.getTimestamp().getValue();
        // Converts the timestamp to local time before formatting with `dateTimeFormat`. A null
        // timestamp clears the label.
        viewBinding.content.timestampOxy.setText(timestamp == null ? null : MmcTimeUtils.toLocal(timestamp).toString(dateTimeFormat));
    }
    
    @Override
    protected void stopMeasure() {
        Timber.d("stopMeasure called");
        viewBinding.progressMeasure.description.setText(R.string.progress_new_measure_aborting_measurement);
        viewBinding.progressMeasure.getRoot().setVisibility(View.VISIBLE);
        // Updates the view model and clears the timestamp before asking the controller to stop,
        // passing 2_000L. `startMeasure` does the same two steps.
        viewModel.addMeasures();
        viewModel.setTimestamp(null);
        controller.stopMeasure(2_000L);
    }
    
    @Override
    protected void startMeasure() {
        Timber.d("startMeasure called");
        viewBinding.progressMeasure.description.setText(R.string.progress_new_measure_starting_measurement_oxy);
        viewBinding.progressMeasure.getRoot().setVisibility(View.VISIBLE);
        viewModel.addMeasures();
        viewModel.setTimestamp(null);
        // Starts with `template`, the measure template this screen works with.
        controller.startMeasure(template);
    }
    
    @Override
    protected NewMeasureOxyMainBinding createViewBinding() {
        return NewMeasureOxyMainBinding.inflate(getLayoutInflater());
    }
    
    @Override
    protected void showToolbarMessage() {
        // Colors the title with the pulse oximetry color and puts the template name into the
        // formatted title.
        viewBinding.toolbar.title.setTextColor(ContextCompat.getColor(this, R.color.pulse_oximetry));
        viewBinding.toolbar.title.setText(getString(R.string.new_measure_title, getString(R.string.metering_template_oxy)));
        viewBinding.toolbar.subtitle.setText(toolbarLabel);
    }
    
    @Override
    protected void showError(View view, MmcAppError error) {
        // All overlays are hidden before the base class shows the error, so no stale progress or
        // locker remains over it.
        viewBinding.progress.description.setText(null);
        viewBinding.progress.getRoot().setVisibility(View.GONE);
        viewBinding.progressMeasure.description.setText(null);
        viewBinding.progressMeasure.getRoot().setVisibility(View.GONE);
        viewBinding.locker.getRoot().setVisibility(View.GONE);
        super.showError(view, error);
    }
}
