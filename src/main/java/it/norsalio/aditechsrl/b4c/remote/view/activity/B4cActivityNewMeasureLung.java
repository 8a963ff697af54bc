/*
 * Screen for taking a lung-function measurement with the Vitalograph LungMonitor4000 device model,
 * built on the hooks of B4cActivityNewMeasure. Button listeners read the current device from
 * B4cAppState to decide whether to connect, disconnect, start or stop, and they hand the work to
 * the controller. Measure, timestamp and device-change hooks redraw the card from the viewModel's
 * LiveData. Before each long controller call, a progress or locker overlay is shown. onProcessEnd,
 * onNewConnectedDevice and showError hide them again, so every path that shows an overlay depends
 * on one of these callbacks arriving.
 */
package it.norsalio.aditechsrl.b4c.remote.view.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import it.norsalio.aditechsrl.b4c.remote.R;
import it.norsalio.aditechsrl.b4c.remote.databinding.NewMeasureLungMainBinding;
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
 * Fixes the lung metering template and the device model, and maps generic measure results onto the
 * five lung value fields.
 */
public class B4cActivityNewMeasureLung extends
		B4cActivityNewMeasure<NewMeasureLungMainBinding> {
	@Override
	protected void setupListeners() {
		viewBinding.toolbar.btnBack.setOnClickListener(v -> onBackPressedCallback());

		// Both info buttons open the same tips screen for this device model and differ only in the
		// page index: 0 here, 1 for the lung card.
		viewBinding.content.infoDev.setOnClickListener(v -> {
			Intent intent = new Intent(this, B4cActivityTips.class);
			intent.putExtra("it.norsalio.aditechsrl.b4c.remote.tag.page", 0);
			intent.putExtra("it.norsalio.aditechsrl.b4c.remote.tag.device",
					AdlDeviceModel.Vitalograph_LungMonitor4000.id);
			startActivity(intent);
		});
		// Acts as a toggle: with no current device it connects, otherwise it disconnects, unless a
		// measurement is running, in which case it only shows a toast.
		viewBinding.content.btnConnect.setOnClickListener(v -> {
			B4cDevice currentDevice = B4cAppState.getCurrentDevice();
			if (currentDevice != null) {
				if (currentDevice.getStatus()==B4cDevice.Status.Measuring) {
					showToast(getString(R.string.toast_new_measure_disconnect_while_measuring), Toast.LENGTH_SHORT);
				} else disconnectDevice();
			} else connectDevice();
		});
		viewBinding.content.infoLung.setOnClickListener(v -> {
			Intent intent = new Intent(this, B4cActivityTips.class);
			intent.putExtra("it.norsalio.aditechsrl.b4c.remote.tag.page", 1);
			intent.putExtra("it.norsalio.aditechsrl.b4c.remote.tag.device",
					AdlDeviceModel.Vitalograph_LungMonitor4000.id);
			startActivity(intent);
		});
		// Only the Connected and Measuring states lead to controller calls. A device on the
		// charger is refused with a toast, and any other status is only logged.
		viewBinding.content.btnPlay.setOnClickListener(v -> {
			B4cDevice currentDevice = B4cAppState.getCurrentDevice();
			if (currentDevice == null) {
				showToast(getString(R.string.toast_connect_device_before_measurement), Toast.LENGTH_SHORT);
				return;
			}
			switch (currentDevice.getStatus()) {
				case Charging:
				case Charged:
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
					break;
			}
		});
		viewBinding.content.btnSave.setOnClickListener(v -> {
			// The locker overlay blocks the screen while saving and stays up until onProcessEnd or
			// showError hides it. requireNonNull throws if the measures LiveData holds no map, and
			// the values are stored in the EnumMap's key declaration order.
			viewBinding.locker.getRoot().setVisibility(View.VISIBLE);
			controller.storeMeasures(Objects.requireNonNull(viewModel.getMeasuresMap().getValue()).values().toArray(AdlMeasure.EMPTY_ARRAY));
		});
	}
	
	@Override
	protected void connectDevice() {
		Timber.d("connectDevice called");
		// The progress overlay is shown only when canConnect allows it, so a refused attempt
		// leaves the screen unchanged.
		if (canConnect()) {
			viewBinding.progress.description
					.setText(R.string.progress_device_connecting);
			viewBinding.progress.getRoot().setVisibility(View.VISIBLE);
			controller.connectDevice();
		}
	}
	
	@Override
	protected void disconnectDevice() {
		Timber.d("disconnectDevice called");
		viewBinding.progress.description
				.setText(R.string.progress_device_disconnecting);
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
		// Hiding the connection overlay is delayed by 500 ms through the messenger, while the card
		// itself is redrawn at once below.
		messenger.queueMessage(() -> {
			viewBinding.progress.getRoot().setVisibility(View.GONE);
			viewBinding.progress.description.setText(null);
		}, 500L);
		// A null device means no device is connected: the card returns to its placeholder, and the
		// connect and disabled-play icons are restored.
		if (device==null) {
			viewBinding.content.labelDev.setText(R.string.home_card_device);
			viewBinding.content.statusDev.setVisibility(View.INVISIBLE);
			viewBinding.content.statusDev.setText(null);
			viewBinding.content.valueDev.setVisibility(View.INVISIBLE);
			viewBinding.content.valueDev.setText(null);
			viewBinding.content.noValueDev.setVisibility(View.VISIBLE);
			viewBinding.content.btnConnect.setImageDrawable(ContextCompat.getDrawable(this,
					R.drawable.btn_device_connect));
			viewBinding.content.btnPlay.setImageDrawable(ContextCompat.getDrawable(this,
					R.drawable.btn_play_disabled));
		} else {
			viewBinding.content.labelDev.setText(device.deviceModel.name);
			// The status text is taken from home_device_status_values by the Status ordinal, so
			// that array must list entries in the same order as B4cDevice.Status.
			viewBinding.content.statusDev.setText(MmcStringUtils.fromHtml(
					getString(R.string.home_device_status,
							resources.getStringArray(R.array.home_device_status_values)[device.getStatus().ordinal()])));
			// A non-negative expiringDays selects the license template with the remaining days. A
			// battery level of -1 shows the no-value string instead of a number, so battery 80
			// with expiringDays 30 fills the serial, "80" and 30.
			viewBinding.content.valueDev.setText(device.expiringDays > -1 ?
					MmcStringUtils.fromHtml(getString(R.string.home_device_value_license,
							device.serial,
							device.getBatteryLevel() == -1 ? getString(R.string.measure_no_value) : String.valueOf(device.getBatteryLevel()),
							device.expiringDays)) : MmcStringUtils.fromHtml(
					getString(R.string.home_device_value, device.serial,
							device.getBatteryLevel() == -1 ? getString(R.string.measure_no_value) : String.valueOf(device.getBatteryLevel()))));
			viewBinding.content.noValueDev.setVisibility(View.GONE);
			viewBinding.content.statusDev.setVisibility(View.VISIBLE);
			viewBinding.content.valueDev.setVisibility(View.VISIBLE);
			viewBinding.content.btnConnect.setImageDrawable(ContextCompat.getDrawable(this,
					R.drawable.btn_device_disconnect));
			viewBinding.content.btnPlay.setImageDrawable(ContextCompat.getDrawable(this,
					R.drawable.btn_play_enabled));
		}
	}
	
	@Override
	protected AdlMeteringTemplate getMeteringTemplate() {
		return AdlMeteringTemplate.LungMonitoring;
	}
	
	@Override
	protected AdlDeviceModel getDeviceModel() {
		return AdlDeviceModel.Vitalograph_LungMonitor4000;
	}
	
	@Override
	protected void onNewMeasures() {
		Timber.d("onNewMeasures called");
		EnumMap<AdlMeasureModel, AdlMeasure> measures
				= viewModel.getMeasuresMap().getValue();
		// Fev1L is treated as mandatory: without it every field is cleared and saving is disabled,
		// even if other measures are present. The remaining four are optional and are left blank
		// when missing.
		if (measures == null || measures.isEmpty() || !measures.containsKey(
				AdlMeasureModel.Fev1L)) {
			viewBinding.content.valueLungFev1.setText(null);
			viewBinding.content.valueLungFev6.setText(null);
			viewBinding.content.valueLungFev1fev6.setText(null);
			viewBinding.content.valueLungPef.setText(null);
			viewBinding.content.valueLungFef2575.setText(null);
			viewBinding.content.btnSave.setEnabled(false);
		} else {
			AdlMeasure measure = measures.get(AdlMeasureModel.Fev1L);
			// measure cannot be null here because the key was found above, unless the map holds a
			// null value for Fev1L.
			viewBinding.content.valueLungFev1.setText(AdlMeasureUtils.showValue(
					Objects.requireNonNull(measure).value, measure.measureModel));
			measure = measures.get(AdlMeasureModel.Fev6L);
			viewBinding.content.valueLungFev6.setText(measure == null ? null :
					AdlMeasureUtils.showValue(measure.value, measure.measureModel));
			measure = measures.get(AdlMeasureModel.Fev1Fev6RatioN);
			viewBinding.content.valueLungFev1fev6.setText(measure == null ? null :
					AdlMeasureUtils.showValue(measure.value, measure.measureModel));
			measure = measures.get(AdlMeasureModel.PefLmin);
			viewBinding.content.valueLungPef.setText(measure == null ? null :
					AdlMeasureUtils.showValue(measure.value, measure.measureModel));
			measure = measures.get(AdlMeasureModel.Fef2575Lsec);
			viewBinding.content.valueLungFef2575.setText(measure == null ? null :
					AdlMeasureUtils.showValue(measure.value, measure.measureModel));
			viewBinding.content.btnSave.setEnabled(true);
		}
	}
	
	@Override
	protected void onNewTimestamp() {
		Timber.d("onNewTimestamp called");
		// The stored timestamp is converted to local time and formatted with the base class's
		// dateTimeFormat, and a null value clears the label.
		final DateTime timestamp = viewModel.getTimestamp().getValue();
		viewBinding.content.timestampLung.setText(
				timestamp == null ? null : MmcTimeUtils.toLocal(timestamp).toString(dateTimeFormat));
	}
	
	@Override
	protected void stopMeasure() {
		Timber.d("stopMeasure called");
		viewBinding.progressMeasure.description
				.setText(R.string.progress_new_measure_aborting_measurement);
		viewBinding.progressMeasure.getRoot().setVisibility(View.VISIBLE);
		// Stopping and starting both call addMeasures and clear the timestamp before the
		// controller call, so the timestamp label is blank until a new value arrives.
		viewModel.addMeasures();
		viewModel.setTimestamp(null);
		controller.stopMeasure(2000L);
	}
	
	@Override
	protected void startMeasure() {
		Timber.d("startMeasure called");
		viewBinding.progressMeasure.description
				.setText(R.string.progress_new_measure_starting_measurement);
		viewBinding.progressMeasure.getRoot().setVisibility(View.VISIBLE);
		viewModel.addMeasures();
		viewModel.setTimestamp(null);
		// The template passed here comes from the base class, and getMeteringTemplate supplies it.
		controller.startMeasure(template);
	}
	
	@Override
	protected NewMeasureLungMainBinding createViewBinding() {
		return NewMeasureLungMainBinding.inflate(getLayoutInflater());
	}
	
	@Override
	protected void showToolbarMessage() {
		// The title uses the lung colour and inserts the lung template name into the generic
		// new-measure title, and toolbarLabel supplies the subtitle.
		viewBinding.toolbar.title.setTextColor(
				ContextCompat.getColor(this, R.color.lung));
		viewBinding.toolbar.title.setText(getString(
				R.string.new_measure_title,
				getString(R.string.metering_template_lung)));
		viewBinding.toolbar.subtitle.setText(toolbarLabel);
	}
	
	@Override
	protected void showError(View view, MmcAppError error) {
		// All three overlays are hidden before the base error display, so no progress screen or
		// locker stays over the error after a failed connect, measure or save.
		viewBinding.progress.description.setText(null);
		viewBinding.progress.getRoot().setVisibility(View.GONE);
		viewBinding.progressMeasure.description.setText(null);
		viewBinding.progressMeasure.getRoot().setVisibility(View.GONE);
		viewBinding.locker.getRoot().setVisibility(View.GONE);
		super.showError(view, error);
	}
}
