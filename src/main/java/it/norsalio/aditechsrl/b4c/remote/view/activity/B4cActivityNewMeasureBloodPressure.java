/*
 * An Android screen for taking a blood pressure reading with a measuring device. Its buttons read
 * the current device from B4cAppState and pass connect, disconnect, start, stop and save requests
 * to the controller. The base class calls hook methods that redraw the device card, the readings
 * and the timestamp from the viewModel's LiveData. There are three overlays: progress covers
 * connecting and disconnecting, progressMeasure covers starting and stopping a measurement, and
 * locker covers saving. Each is shown when its action starts and hidden later by
 * onNewConnectedDevice, onProcessEnd or showError.
 */
package it.norsalio.aditechsrl.b4c.remote.view.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import it.norsalio.aditechsrl.b4c.remote.R;
import it.norsalio.aditechsrl.b4c.remote.databinding.NewMeasurePreMainBinding;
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
 * Fills in the hooks of B4cActivityNewMeasure for the BloodPressure template, using the
 * NewMeasurePreMainBinding layout. Every method here reads and writes the views through the
 * inherited viewBinding field.
 */
@SuppressWarnings("WeakerAccess")
public class B4cActivityNewMeasureBloodPressure extends B4cActivityNewMeasure<NewMeasurePreMainBinding> {

    @Override
    protected NewMeasurePreMainBinding createViewBinding() {
        // Creates the binding that viewBinding holds, so every view this screen touches comes from
        // this layout.
        return NewMeasurePreMainBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void showToolbarMessage() {
        // Colours the title with the blood pressure colour and fills the pre-measure template name
        // into the title format; toolbarLabel comes from the base class.
        viewBinding.toolbar.title.setTextColor(ContextCompat.getColor(this, R.color.blood_pressure));

        viewBinding.toolbar.title.setText(
                getString(R.string.new_measure_title, getString(R.string.metering_template_pre))
        );
        viewBinding.toolbar.subtitle.setText(toolbarLabel);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void setupListeners() {
        viewBinding.toolbar.btnBack.setOnClickListener(v -> onBackPressedCallback());

        viewBinding.content.infoDev.setOnClickListener(v -> {
            Intent intent = new Intent(this, B4cActivityTips.class);
            // The page extra selects which tips page opens: 0 from the device info icon and 1 from
            // the pressure info icon below.
            intent.putExtra("it.norsalio.aditechsrl.b4c.remote.tag.page", 0);
            startActivity(intent);
        });

        // Works as a toggle. With no current device it connects; with a device it disconnects,
        // unless the device is Measuring, in which case it only shows a toast and the connection
        // is left alone.
        viewBinding.content.btnConnect.setOnClickListener(v -> {
            B4cDevice device = B4cAppState.getCurrentDevice();
            if (device != null) {
                if (device.getStatus() == B4cDevice.Status.Measuring) {
                    showToast(getString(R.string.toast_new_measure_disconnect_while_measuring), Toast.LENGTH_SHORT);
                } else {
                    disconnectDevice();
                }
            } else {
                connectDevice();
            }
        });

        viewBinding.content.infoPre.setOnClickListener(v -> {
            Intent intent = new Intent(this, B4cActivityTips.class);
            intent.putExtra("it.norsalio.aditechsrl.b4c.remote.tag.page", 1);
            startActivity(intent);
        });

        viewBinding.content.btnPlay.setOnClickListener(v -> {
            B4cDevice device = B4cAppState.getCurrentDevice();
            if (device == null) {
                showToast(getString(R.string.toast_connect_device_before_measurement), Toast.LENGTH_SHORT);
                return;
            }
            // The same play button starts a measurement when the device is Connected and stops it
            // when it is Measuring. A device on the charger is refused with a toast, and any other
            // status is only logged.
            switch (device.getStatus()) {
                case Connected:
                    startMeasure();
                    break;
                case Measuring:
                    stopMeasure();
                    break;
                case Charged:
                case Charging:
                    showToast(getString(R.string.toast_disconnect_device_from_charger), Toast.LENGTH_SHORT);
                    break;
                default:
                    Timber.w("Unhandled status: %s", device.getStatus());
                    break;
            }
        });

        viewBinding.content.btnSave.setOnClickListener(v -> {
            // The locker is shown before storing and stays up until onProcessEnd or showError
            // hides it. requireNonNull throws if the measures LiveData has no value. Save is only
            // enabled once onNewMeasures has seen both pressures.
            viewBinding.locker.getRoot().setVisibility(View.VISIBLE);
            controller.storeMeasures(
                    Objects.requireNonNull(viewModel.getMeasuresMap().getValue())
                            .values().toArray(AdlMeasure.EMPTY_ARRAY)
            );
        });
    }

    @Override
    protected void connectDevice() {
        Timber.d("connectDevice called");
        // When canConnect returns false, nothing changes on screen and the controller is not
        // called.
        if (canConnect()) {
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
        // Unlike connectDevice, this has no guard, so the overlay is always shown and the
        // controller is always asked to disconnect.
        controller.disconnectDevice();
    }

    @Override
    protected void onProcessEnd() {
        Timber.d("onProcessEnd called");
        // Hides only the measurement overlay and the locker. The connection progress overlay is
        // handled in onNewConnectedDevice.
        viewBinding.progressMeasure.description.setText(null);
        viewBinding.progressMeasure.getRoot().setVisibility(View.GONE);
        viewBinding.locker.getRoot().setVisibility(View.GONE);
    }

    @Override
    protected void onNewConnectedDevice(B4cDevice device) {
        Timber.d("onNewConnectedDevice called");
        // Hides the connection progress overlay through the messenger with a delay argument of 500
        // instead of at once. This happens whether a device was connected or disconnected.
        messenger.queueMessage(() -> {
            viewBinding.progress.getRoot().setVisibility(View.GONE);
            viewBinding.progress.description.setText(null);
        }, 500);

        // A null device means no connection. The card goes back to its generic label, the status
        // and value lines are hidden, and both buttons show their connect and disabled-play
        // images.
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
            viewBinding.content.statusDev.setText(MmcStringUtils.fromHtml(
                    getString(R.string.home_device_status, resources.getStringArray(R.array.home_device_status_values)[device.getStatus().ordinal()])
            ));
            // A non-negative expiringDays selects the licence format, which takes a third
            // argument. For example, battery 80 and expiringDays 12 give the serial, "80" and 12,
            // while expiringDays -1 gives only the serial and "80". A battery level of -1 is shown
            // as the no-value string in both formats.
            viewBinding.content.valueDev.setText((device.expiringDays > -1) ?
                    MmcStringUtils.fromHtml(getString(R.string.home_device_value_license, device.serial,
                            device.getBatteryLevel() == -1 ? getString(R.string.measure_no_value) : String.valueOf(device.getBatteryLevel()),
                            device.expiringDays)) :
                    MmcStringUtils.fromHtml(getString(R.string.home_device_value, device.serial,
                            device.getBatteryLevel() == -1 ? getString(R.string.measure_no_value) : String.valueOf(device.getBatteryLevel())))
            );
            viewBinding.content.noValueDev.setVisibility(View.GONE);
            viewBinding.content.statusDev.setVisibility(View.VISIBLE);
            viewBinding.content.valueDev.setVisibility(View.VISIBLE);
            viewBinding.content.btnConnect.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.btn_device_disconnect));
            viewBinding.content.btnPlay.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.btn_play_enabled));
        }
    }

    @Override
    protected AdlMeteringTemplate getMeteringTemplate() {
        // The template and device model are returned to the base class, which decides what is
        // measured and which device is expected.
        return AdlMeteringTemplate.BloodPressure;
    }

    @Override
    protected AdlDeviceModel getDeviceModel() {
        return AdlDeviceModel.Linktop_Hc03;
    }

    @Override
    protected void onNewMeasures() {
        Timber.d("onNewMeasures called");
        final EnumMap<AdlMeasureModel, AdlMeasure> measuresMap = viewModel.getMeasuresMap().getValue();
        // The readings are shown only when both systolic and diastolic values exist. Heart rate is
        // optional; without it the heart rate field is just cleared.
        if(measuresMap != null && !measuresMap.isEmpty() &&
                measuresMap.containsKey(AdlMeasureModel.BloodPressureSystolicMmHg) &&
                measuresMap.containsKey(AdlMeasureModel.BloodPressureDiastolicMmHg)) {
            // Blood pressure
            final AdlMeasure pressureDiastolic = measuresMap.get(AdlMeasureModel.BloodPressureDiastolicMmHg);
            final AdlMeasure pressureSystolic = measuresMap.get(AdlMeasureModel.BloodPressureSystolicMmHg);
            // Diastolic is passed as the first format argument and systolic as the second, so the
            // string resource must place them in that order.
            viewBinding.content.valuePre.setText(
                    getString(R.string.measure_value_2,
                            AdlMeasureUtils.showValue(Objects.requireNonNull(pressureDiastolic).value, pressureDiastolic.measureModel),
                            AdlMeasureUtils.showValue(Objects.requireNonNull(pressureSystolic).value, pressureSystolic.measureModel)
                    )
            );

            // Heart rate
            final AdlMeasure heartRate = measuresMap.get(AdlMeasureModel.HeartRateBpm);
            if(heartRate != null) {
                viewBinding.content.valueHrt.setText(AdlMeasureUtils.showValue(heartRate.value, heartRate.measureModel));
            } else {
                viewBinding.content.valueHrt.setText(null);
            }

            // Save is enabled only on this branch, where both pressure values are present. The
            // else branch clears all values and disables saving.
            viewBinding.content.btnSave.setEnabled(true);
        } else {
            viewBinding.content.valuePre.setText(null);
            viewBinding.content.valueHrt.setText(null);
            viewBinding.content.btnSave.setEnabled(false);
        }
    }

    @Override
    protected void onNewTimestamp() {
        Timber.d("onNewTimestamp called");
        final DateTime timestamp = viewModel.getTimestamp().getValue();
        viewBinding.content.timestampPre.setText(
                timestamp == null ? null : MmcTimeUtils.toLocal(timestamp).toString(dateTimeFormat)
        );
    }

    @Override
    protected void stopMeasure() {
        Timber.d("stopMeasure called");
        viewBinding.progressMeasure.description.setText(R.string.progress_new_measure_aborting_measurement);
        viewBinding.progressMeasure.getRoot().setVisibility(View.VISIBLE);
        // Before the stop request, the current readings go through addMeasures and the timestamp
        // is cleared. The controller then gets a stop call with the argument 2_000.
        viewModel.addMeasures();
        viewModel.setTimestamp(null);
        controller.stopMeasure(2_000);
    }

    @Override
    protected void startMeasure() {
        Timber.d("startMeasure called");
        viewBinding.progressMeasure.description.setText(R.string.progress_new_measure_starting_measurement);
        viewBinding.progressMeasure.getRoot().setVisibility(View.VISIBLE);
        // Starting follows the same order as stopping: overlay first, then addMeasures and a
        // cleared timestamp, then the controller starts with the inherited template.
        viewModel.addMeasures();
        viewModel.setTimestamp(null);
        controller.startMeasure(template);
    }

    @Override
    protected void showError(View v, MmcAppError error) {
        // Hides all three overlays before the base class shows the error, so none of them stays on
        // top after a failed connect, measure or save.
        viewBinding.progress.description.setText(null);
        viewBinding.progress.getRoot().setVisibility(View.GONE);
        viewBinding.progressMeasure.description.setText(null);
        viewBinding.progressMeasure.getRoot().setVisibility(View.GONE);
        viewBinding.locker.getRoot().setVisibility(View.GONE);
        super.showError(v, error);
    }
}
