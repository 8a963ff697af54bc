/*
 * Runs the new-measure screen for the EmoMonitoring template and the Velveria_TD4216 device model,
 * on top of a generic new-measure base that supplies controller, viewModel, messenger and
 * template. The button listeners read the current device from B4cAppState and pick connect,
 * disconnect, start or stop from its status. The controller does the work, while the overridden
 * hooks repaint the device card, the measure card and the timestamp. The progress, progressMeasure
 * and locker overlays are shown before a controller call and hidden again by onNewConnectedDevice,
 * onProcessEnd or showError. Only the first measure in the view model's map is shown, but saving
 * sends every measure in it.
 */
package it.norsalio.aditechsrl.b4c.remote.view.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import it.norsalio.aditechsrl.b4c.remote.R;
import it.norsalio.aditechsrl.b4c.remote.databinding.NewMeasureEmoMainBinding;
import it.norsalio.aditechsrl.b4c.remote.engine.device.B4cDevice;
import it.norsalio.aditechsrl.b4c.remote.engine.local.B4cAppState;
import it.norsalio.aditechsrl.b4c.remote.engine.model.AdlDeviceModel;
import it.norsalio.aditechsrl.b4c.remote.engine.model.AdlMeasure;
import it.norsalio.aditechsrl.b4c.remote.engine.model.AdlMeasureModel;
import it.norsalio.aditechsrl.b4c.remote.engine.model.AdlMeteringTemplate;
import it.norsalio.aditechsrl.b4c.remote.utils.AdlMeasureUtils;
import it.norsalio.aditechsrl.b4c.remote.view.metering.AdlMeasureModelView;
import it.norsalio.mmc.core.engine.state.MmcAppError;
import it.norsalio.mmc.core.util.MmcStringUtils;
import it.norsalio.mmc.core.util.time.MmcTimeUtils;

import java.util.EnumMap;
import java.util.Objects;

import org.joda.time.DateTime;

import timber.log.Timber;

/**
 * Binds the base new-measure flow to the emotion layout. getMeteringTemplate and getDeviceModel
 * fix which template and device model the base works with.
 */
public class B4cActivityNewMeasureEmo extends B4cActivityNewMeasure<NewMeasureEmoMainBinding> {

    /**
     * This method is responsible for setting up listeners and their behaviors
     */
    @Override
    protected void setupListeners() {
        // The back button goes through the same onBackPressedCallback as the base class rather
        // than finishing the activity directly.
        viewBinding.toolbar.btnBack.setOnClickListener(v -> onBackPressedCallback());

        // Opens the tips screen at page index 0 for the TD4216 model; the emo info button below
        // opens the same screen at page index 1.
        viewBinding.content.infoDev.setOnClickListener(v -> {
            Intent intent = new Intent(this, B4cActivityTips.class);
            intent.putExtra("it.norsalio.aditechsrl.b4c.remote.tag.page", 0);
            intent.putExtra("it.norsalio.aditechsrl.b4c.remote.tag.device", AdlDeviceModel.Velveria_TD4216.id);
            startActivity(intent);
        });

        // Acts as a connect/disconnect toggle. With no current device it connects. With a device
        // it disconnects, unless the device is Measuring, in which case it only shows a toast so a
        // running measurement is not cut off.
        viewBinding.content.btnConnect.setOnClickListener(v -> {
            final B4cDevice device = B4cAppState.getCurrentDevice();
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

        viewBinding.content.infoEmo.setOnClickListener(v -> {
            Intent intent = new Intent(this, B4cActivityTips.class);
            intent.putExtra("it.norsalio.aditechsrl.b4c.remote.tag.page", 1);
            intent.putExtra("it.norsalio.aditechsrl.b4c.remote.tag.device", AdlDeviceModel.Velveria_TD4216.id);
            startActivity(intent);
        });

        // With no device a toast asks for a connection first. Charging and Charged are refused,
        // Connected starts a measurement and Measuring stops it. Any other status is only logged,
        // so the tap does nothing visible.
        viewBinding.content.btnPlay.setOnClickListener(v -> {
            final B4cDevice device = B4cAppState.getCurrentDevice();
            if (device == null) {
                showToast(getString(R.string.toast_connect_device_before_measurement), Toast.LENGTH_SHORT);
                return;
            }
            switch (device.getStatus()) {
                case Charging:
                case Charged: {
                    showToast(getString(R.string.toast_disconnect_device_from_charger), Toast.LENGTH_SHORT);
                    return;
                }
                case Connected: {
                    startMeasure();
                    return;
                }
                case Measuring: {
                    stopMeasure();
                    return;
                }
                default:
                    Timber.w("Unhandled status: %s", device.getStatus());
            }
        });

        viewBinding.content.btnSave.setOnClickListener(v -> {
            // The locker overlay blocks the screen while storing; only onProcessEnd or showError
            // hide it again.
            viewBinding.locker.getRoot().setVisibility(View.VISIBLE);
            // requireNonNull throws if the measures LiveData holds null. Save is enabled only
            // after onNewMeasures saw a non-empty map, so the value is expected to be set here.
            controller.storeMeasures(Objects.requireNonNull(viewModel.getMeasuresMap().getValue()).values().toArray(AdlMeasure.EMPTY_ARRAY));
        });
    }

    /**
     * This method is called when is connected a new device
     *
     * @param device new device
     */
    @Override
    protected void onNewConnectedDevice(B4cDevice device) {
        Timber.d("onNewConnectedDevice called");
        // The connection progress overlay is hidden 500 ms later through the messenger, whether a
        // device arrived or not, so the connecting or disconnecting message stays briefly visible.
        messenger.queueMessage(() -> {
            viewBinding.progress.getRoot().setVisibility(View.GONE);
            viewBinding.progress.description.setText(null);
        }, 500L);
        // A null device means none is connected: the card returns to its placeholder and the play
        // button gets its disabled image.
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
            // The status text is looked up by the status enum's ordinal, so the string array must
            // list one entry per status in enum order; for example, ordinal 2 picks the third
            // entry.
            viewBinding.content.statusDev.setText(MmcStringUtils.fromHtml(getString(
                    R.string.home_device_status,
                    resources.getStringArray(R.array.home_device_status_values)[device.getStatus().ordinal()])));
            // An expiringDays value above -1 selects the license template, which adds the days. A
            // battery level of -1 is shown as the no-value string. For example, serial S, battery
            // 80 and expiringDays 30 fill the license template with S, "80" and 30.
            viewBinding.content.valueDev.setText(device.expiringDays > -1 ? MmcStringUtils.fromHtml(getString(
                    R.string.home_device_value_license,
                    device.serial,
                    device.getBatteryLevel() == -1 ? getString(R.string.measure_no_value) : String.valueOf(device.getBatteryLevel()),
                    device.expiringDays)) : MmcStringUtils.fromHtml(getString(
                    R.string.home_device_value,
                    device.serial,
                    device.getBatteryLevel() == -1 ? getString(R.string.measure_no_value) : String.valueOf(device.getBatteryLevel()))));
            viewBinding.content.noValueDev.setVisibility(View.GONE);
            viewBinding.content.statusDev.setVisibility(View.VISIBLE);
            viewBinding.content.valueDev.setVisibility(View.VISIBLE);
            viewBinding.content.btnConnect.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.btn_device_disconnect));
            viewBinding.content.btnPlay.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.btn_play_enabled));
        }
    }

    /**
     * Return the metering template to use
     *
     * @return metering template
     */
    @Override
    protected AdlMeteringTemplate getMeteringTemplate() {
        return AdlMeteringTemplate.EmoMonitoring;
    }

    /**
     * Return device model to use
     *
     * @return device model
     */
    @Override
    protected AdlDeviceModel getDeviceModel() {
        return AdlDeviceModel.Velveria_TD4216;
    }

    /**
     * This method is called when are get new measures
     */
    @Override
    protected void onNewMeasures() {
        Timber.d("onNewMeasures called");
        // Measures are keyed by measure model, at most one per model.
        final EnumMap<AdlMeasureModel, AdlMeasure> map = viewModel.getMeasuresMap().getValue();
        // With no measures the card shows the generic emo icon and label, and Save is disabled so
        // an empty store cannot be requested.
        if (map == null || map.isEmpty()) {
            viewBinding.content.iconEmo.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_measure_emo));
            viewBinding.content.labelEmo.setText(R.string.metering_template_emo);
            viewBinding.content.unitEmo.setText(null);
            viewBinding.content.valueEmo.setText(null);
            viewBinding.content.btnSave.setEnabled(false);
        } else {
            // Only one measure is displayed. EnumMap iterates in enum declaration order, so it is
            // the present model with the lowest ordinal.
            AdlMeasure measure = map.values().iterator().next();
            // The model id is mapped to its view description, which supplies the icon, label and
            // unit resources below.
            AdlMeasureModelView modelView = AdlMeasureModelView.fromId(measure.measureModel.id);
            viewBinding.content.iconEmo.setImageDrawable(ContextCompat.getDrawable(this, modelView.resIconId));
            viewBinding.content.labelEmo.setText(modelView.resLabelId);
            viewBinding.content.unitEmo.setText(modelView.resUnitId);
            viewBinding.content.valueEmo.setText(AdlMeasureUtils.showValue(Objects.requireNonNull(measure).value, measure.measureModel));
            viewBinding.content.btnSave.setEnabled(true);
        }
    }

    /**
     * This method is called when are get new timestamp
     */
    @Override
    protected void onNewTimestamp() {
        Timber.d("onNewTimestamp called");
        final DateTime timestamp = viewModel.getTimestamp().getValue();
        // The timestamp is converted to local time and formatted with the base class's
        // dateTimeFormat; a null value clears the field.
        viewBinding.content.timestampEmo.setText(timestamp == null ? null : MmcTimeUtils.toLocal(timestamp).toString(dateTimeFormat));
    }

    /**
     * This method stops the current measurement process
     */
    @Override
    protected void stopMeasure() {
        Timber.d("stopMeasure called");
        // The measure overlay stays visible until onProcessEnd or showError hides it.
        viewBinding.progressMeasure.description.setText(R.string.progress_new_measure_aborting_measurement);
        viewBinding.progressMeasure.getRoot().setVisibility(View.VISIBLE);
        // addMeasures is called and the timestamp cleared before the controller is told to stop,
        // the same order startMeasure uses.
        viewModel.addMeasures();
        viewModel.setTimestamp(null);
        // 2000L is passed straight to the controller; its use is decided there.
        controller.stopMeasure(2000L);
    }

    /**
     * This method starts the measurement process
     */
    @Override
    protected void startMeasure() {
        Timber.d("startMeasure called");
        viewBinding.progressMeasure.description.setText(R.string.progress_new_measure_download);
        viewBinding.progressMeasure.getRoot().setVisibility(View.VISIBLE);
        viewModel.addMeasures();
        viewModel.setTimestamp(null);
        // Whether the delete checkbox is ticked is passed to the controller together with the
        // template.
        controller.startMeasure(template, viewBinding.content.deleteCb.isChecked());
    }

    /**
     * This method starts the connection with the controller device
     */
    @Override
    protected void connectDevice() {
        Timber.d("connectDevice called");
        // When canConnect returns false no overlay is shown and no connection starts.
        if (canConnect()) {
            viewBinding.progress.description.setText(R.string.progress_device_connecting);
            viewBinding.progress.getRoot().setVisibility(View.VISIBLE);
            controller.connectDevice();
        }
    }

    /**
     * This method starts the disconnection from the controller device
     */
    @Override
    protected void disconnectDevice() {
        Timber.d("disconnectDevice called");
        viewBinding.progress.description.setText(R.string.progress_device_disconnecting);
        viewBinding.progress.getRoot().setVisibility(View.VISIBLE);
        controller.disconnectDevice();
    }

    /**
     * This method is called when controller has finished current process
     */
    @Override
    protected void onProcessEnd() {
        // Only the measure overlay and the locker are hidden here. The connection overlay is
        // hidden by onNewConnectedDevice.
        Timber.d("onProcessEnd called");
        viewBinding.progressMeasure.description.setText(null);
        viewBinding.progressMeasure.getRoot().setVisibility(View.GONE);
        viewBinding.locker.getRoot().setVisibility(View.GONE);
    }

    /**
     * This method is used to show the activity toolbar message
     */
    @Override
    protected void showToolbarMessage() {
        // The title is tinted with the emo colour and built from the template name; the subtitle
        // comes from the base class's toolbarLabel.
        viewBinding.toolbar.title.setTextColor(ContextCompat.getColor(this, R.color.emo));
        viewBinding.toolbar.title.setText(getString(R.string.new_measure_title, getString(R.string.metering_template_emo)));
        viewBinding.toolbar.subtitle.setText(toolbarLabel);
    }

    /**
     * This method is used to show the activity error the error message
     *
     * @param view  view to use
     * @param error error to show
     */
    @Override
    protected void showError(View view, MmcAppError error) {
        // All three overlays are cleared before the base shows the error, so a failure during
        // connecting, measuring or saving cannot leave the screen blocked.
        viewBinding.progress.description.setText(null);
        viewBinding.progress.getRoot().setVisibility(View.GONE);
        viewBinding.progressMeasure.description.setText(null);
        viewBinding.progressMeasure.getRoot().setVisibility(View.GONE);
        viewBinding.locker.getRoot().setVisibility(View.GONE);
        super.showError(view, error);
    }

    /**
     * This method creates the activity ViewBinding
     *
     * @return activity ViewBinding
     */
    @Override
    protected NewMeasureEmoMainBinding createViewBinding() {
        // Inflated with the activity's own inflater, with no parent view.
        return NewMeasureEmoMainBinding.inflate(getLayoutInflater());
    }
}
