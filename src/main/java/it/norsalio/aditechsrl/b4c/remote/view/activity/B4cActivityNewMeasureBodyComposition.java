/*
 * Runs a body composition measurement with a weight scale: it connects or disconnects the scale,
 * starts and stops a measurement, shows the weight, body fat and BMI readings, and saves them. The
 * class fills in hooks of its base activity. setupListeners wires the buttons. The connect,
 * disconnect, start and stop methods show a progress overlay and then hand the work to controller.
 * onNewConnectedDevice, onNewMeasures and onNewTimestamp redraw the views from the device and from
 * viewModel. onProcessEnd and showError hide the overlays and the locker again, so the screen
 * stays usable after a save or a failure.
 */
package it.norsalio.aditechsrl.b4c.remote.view.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import it.norsalio.aditechsrl.b4c.remote.R;
import it.norsalio.aditechsrl.b4c.remote.databinding.NewMeasureWeiMainBinding;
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
 * Binds the scale-specific layout, metering template and device model into the generic new-measure
 * flow, which reads them back through getMeteringTemplate and getDeviceModel.
 */
public class B4cActivityNewMeasureBodyComposition extends B4cActivityNewMeasure<NewMeasureWeiMainBinding> {

    @Override
    protected void setupListeners() {
        viewBinding.toolbar.btnBack.setOnClickListener(view -> onBackPressedCallback());

        // Opens the tips screen on page 0 for the scale model; the weight info button below opens
        // page 1 of the same screen.
        viewBinding.content.infoDev.setOnClickListener(view -> {
            Intent intent = new Intent(this, B4cActivityTips.class);
            intent.putExtra("it.norsalio.aditechsrl.b4c.remote.tag.page", 0);
            intent.putExtra("it.norsalio.aditechsrl.b4c.remote.tag.device", AdlDeviceModel.Gima_WeightScale.id);
            startActivity(intent);
        });

        // Works as a toggle based on the device held in B4cAppState: with a device it disconnects,
        // without one it connects. It refuses to disconnect while the status is Measuring, so a
        // running measurement is never cut off from this button.
        viewBinding.content.btnConnect.setOnClickListener(view -> {
            B4cDevice currentDevice = B4cAppState.getCurrentDevice();

            if (currentDevice != null) {
                if (currentDevice.getStatus() == B4cDevice.Status.Measuring) {
                    showToast(getString(R.string.toast_new_measure_disconnect_while_measuring), Toast.LENGTH_SHORT);
                    return;
                }

                disconnectDevice();
            } else {
                connectDevice();
            }
        });

        viewBinding.content.infoWei.setOnClickListener(view -> {
            Intent intent = new Intent(this, B4cActivityTips.class);
            intent.putExtra("it.norsalio.aditechsrl.b4c.remote.tag.page", 1);
            intent.putExtra("it.norsalio.aditechsrl.b4c.remote.tag.device", AdlDeviceModel.Gima_WeightScale.id);
            startActivity(intent);
        });

        // Button start and end measure
        viewBinding.content.btnPlay.setOnClickListener(view -> {
            // The same button starts or stops a measurement depending on status. Charged and
            // Charging are blocked with a toast, Connected starts and Measuring stops. Any other
            // status is only logged, so the tap does nothing visible.
            B4cDevice currentDevice = B4cAppState.getCurrentDevice();

            if (currentDevice == null) {
                showToast(getString(R.string.toast_connect_device_before_measurement), Toast.LENGTH_SHORT);
                return;
            }

            switch (currentDevice.getStatus()) {
                case Charged:
                case Charging:
                    showToast(getString(R.string.toast_disconnect_device_from_charger), Toast.LENGTH_SHORT);
                    break;

                case Connected:
                    startMeasure();
                    break;

                case Measuring:
                    stopMeasure();
                    break;

                default:
                    Timber.w("Unhandled status: %s", currentDevice.getStatus());
            }
        });

        // Button for saving the new measures taken
        viewBinding.content.btnSave.setOnClickListener(view -> {
            // The locker stays visible until onProcessEnd or showError hides it. requireNonNull
            // throws NullPointerException if the measures LiveData holds no map at all.
            viewBinding.locker.getRoot().setVisibility(View.VISIBLE);
            controller.storeMeasures(Objects.requireNonNull(viewModel.getMeasuresMap().getValue()).values().toArray(AdlMeasure.EMPTY_ARRAY));
        });
    }

    @Override
    protected void connectDevice() {
        Timber.d("connectDevice called");

        // When canConnect returns false, no overlay is shown and the controller is not called.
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

        controller.disconnectDevice();
    }

    @Override
    protected void onProcessEnd() {
        Timber.d("onProcessEnd called");

        viewBinding.progressMeasure.description.setText(null);
        viewBinding.progressMeasure.getRoot().setVisibility(View.GONE);

        viewBinding.locker.getRoot().setVisibility(View.GONE);
    }

    @Override
    protected void onNewConnectedDevice(B4cDevice device) {
        Timber.d("onNewConnectedDevice called");

        // Hide progress dialog...
        messenger.queueMessage(() -> {
            viewBinding.progress.getRoot().setVisibility(View.GONE);
            viewBinding.progress.description.setText(null);
        }, 500);

        // A null device resets the card to its placeholder state and swaps the play button to its
        // disabled image.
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

            // The status text is picked by the Status enum ordinal from home_device_status_values,
            // so that array needs one entry per status, in enum order.
            viewBinding.content.statusDev.setText(MmcStringUtils.fromHtml(getString(R.string.home_device_status, resources.getStringArray(R.array.home_device_status_values)[device.getStatus().ordinal()])));
            // expiringDays greater than -1 selects the license variant, which adds the day count.
            // A battery level of -1 is shown as the no-value string. For example, expiringDays 30
            // with battery 80 gives the license text with the serial, "80" and 30, while
            // expiringDays -1 with battery -1 gives the plain text with the serial and the
            // no-value string.
            viewBinding.content.valueDev.setText(device.expiringDays > -1
                    ? MmcStringUtils.fromHtml(getString(R.string.home_device_value_license, device.serial, device.getBatteryLevel() == -1 ? getString(R.string.measure_no_value) : String.valueOf(device.getBatteryLevel()), device.expiringDays))
                    : MmcStringUtils.fromHtml(getString(R.string.home_device_value, device.serial, device.getBatteryLevel() == -1 ? getString(R.string.measure_no_value) : String.valueOf(device.getBatteryLevel()))));

            viewBinding.content.noValueDev.setVisibility(View.GONE);

            viewBinding.content.statusDev.setVisibility(View.VISIBLE);
            viewBinding.content.valueDev.setVisibility(View.VISIBLE);

            viewBinding.content.btnConnect.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.btn_device_disconnect));
            viewBinding.content.btnPlay.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.btn_play_enabled));
        }
    }

    @Override
    protected AdlMeteringTemplate getMeteringTemplate() {
        return AdlMeteringTemplate.BodyComposition;
    }

    @Override
    protected AdlDeviceModel getDeviceModel() {
        return AdlDeviceModel.Gima_WeightScale;
    }

    @Override
    protected void onNewMeasures() {
        Timber.d("onNewMeasures called");

        EnumMap<AdlMeasureModel, AdlMeasure> map = viewModel.getMeasuresMap().getValue();

        // Body weight must be present for any value to show. A map holding only body fat or BMI
        // clears all three fields and disables saving. With weight present, a missing fat or BMI
        // entry clears only that field.
        if ((map != null) && !map.isEmpty() && map.containsKey(AdlMeasureModel.BodyWeightKg)) {
            AdlMeasure measure = map.get(AdlMeasureModel.BodyWeightKg);
            if (measure != null) {
                viewBinding.content.valueBcWei.setText(AdlMeasureUtils.showValue(measure.value, measure.measureModel));
            } else {
                viewBinding.content.valueBcWei.setText(null);
            }

            measure = map.get(AdlMeasureModel.BodyFatPerc);
            if (measure != null) {
                viewBinding.content.valueBcBfp.setText(AdlMeasureUtils.showValue(measure.value, measure.measureModel));
            } else {
                viewBinding.content.valueBcBfp.setText(null);
            }

            measure = map.get(AdlMeasureModel.BodyMassIndexKgmq);
            if (measure != null) {
                viewBinding.content.valueBcBmi.setText(AdlMeasureUtils.showValue(measure.value, measure.measureModel));
            } else {
                viewBinding.content.valueBcBmi.setText(null);
            }

            // Saving is enabled only on this path, which is what makes the save listener's map
            // lookup non-empty in practice.
            viewBinding.content.btnSave.setEnabled(true);
        } else {
            viewBinding.content.valueBcWei.setText(null);
            viewBinding.content.valueBcBfp.setText(null);
            viewBinding.content.valueBcBmi.setText(null);

            viewBinding.content.btnSave.setEnabled(false);
        }
    }

    @Override
    protected void onNewTimestamp() {
        Timber.d("onNewTimestamp called");

        DateTime timestamp = viewModel.getTimestamp().getValue();

        // A null timestamp clears the label; otherwise the value is converted to local time and
        // formatted with dateTimeFormat.
        viewBinding.content.timestampWei.setText(timestamp == null ? null : MmcTimeUtils.toLocal(timestamp).toString(dateTimeFormat));
    }

    @Override
    protected void stopMeasure() {
        Timber.d("stopMeasure called");

        viewBinding.progressMeasure.description.setText(R.string.progress_new_measure_aborting_measurement);
        viewBinding.progressMeasure.getRoot().setVisibility(View.VISIBLE);

        // addMeasures runs before the timestamp is cleared and before the controller is told to
        // stop. The 2000 is passed to stopMeasure unchanged.
        viewModel.addMeasures();
        viewModel.setTimestamp(null);
        controller.stopMeasure(2000);
    }

    @Override
    protected void startMeasure() {
        Timber.d("startMeasure called");

        viewBinding.progressMeasure.description.setText(R.string.progress_new_measure_download);
        viewBinding.progressMeasure.getRoot().setVisibility(View.VISIBLE);

        // Same viewModel reset as in stopMeasure, followed by a start using the template field.
        // Only the overlay message differs.
        viewModel.addMeasures();
        viewModel.setTimestamp(null);
        controller.startMeasure(template);
    }


    @Override
    protected NewMeasureWeiMainBinding createViewBinding() {
        return NewMeasureWeiMainBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void showToolbarMessage() {
        // The toolbar title uses the body composition color and the template name. The subtitle
        // comes from toolbarLabel.
        viewBinding.toolbar.title.setTextColor(ContextCompat.getColor(this, R.color.body_composition));
        viewBinding.toolbar.title.setText(getString(R.string.new_measure_title, getString(R.string.metering_template_bc)));
        viewBinding.toolbar.subtitle.setText(toolbarLabel);
    }

    @Override
    protected void showError(View presenterView, MmcAppError error) {
        // Both progress overlays and the locker are hidden before the base error handling runs.
        // Without this, a failed connect, measurement or save would leave the screen covered.
        viewBinding.progress.description.setText(null);
        viewBinding.progress.getRoot().setVisibility(View.GONE);

        viewBinding.progressMeasure.description.setText(null);
        viewBinding.progressMeasure.getRoot().setVisibility(View.GONE);

        viewBinding.locker.getRoot().setVisibility(View.GONE);

        super.showError(presenterView, error);
    }
}
