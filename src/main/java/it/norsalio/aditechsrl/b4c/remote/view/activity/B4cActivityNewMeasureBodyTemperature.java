/*
 * Runs the screen for taking a body temperature reading. Button listeners send connect,
 * disconnect, start, stop and save actions to the controller. The base class callbacks then redraw
 * the device card, the temperature value and its timestamp from the view model. Two overlays block
 * input while work runs: a progress overlay for connecting and disconnecting, and a measuring
 * overlay plus a locker for measuring and saving. onProcessEnd and showError are where these
 * overlays are hidden again. The device model and metering template are fixed by overrides for the
 * base class to use.
 */
package it.norsalio.aditechsrl.b4c.remote.view.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import it.norsalio.aditechsrl.b4c.remote.R;
import it.norsalio.aditechsrl.b4c.remote.databinding.NewMeasureTmpMainBinding;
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

public class B4cActivityNewMeasureBodyTemperature extends B4cActivityNewMeasure<NewMeasureTmpMainBinding> {

  @Override protected void setupListeners() {
    viewBinding.toolbar.btnBack.setOnClickListener(v -> onBackPressedCallback());

    viewBinding.content.infoDev.setOnClickListener(v -> {
      Intent intent = new Intent(this, B4cActivityTips.class);
      // The extra chooses which tips page opens: index 0 here, while the temperature info button
      // below opens index 3.
      intent.putExtra("it.norsalio.aditechsrl.b4c.remote.tag.page", 0);
      startActivity(intent);
    });

    // Works as a toggle. With no current device it connects. With a device it disconnects, unless
    // the device is Measuring, in which case it only shows a toast so a running measurement is not
    // cut off.
    viewBinding.content.btnConnect.setOnClickListener(v -> {
      B4cDevice device = B4cAppState.getCurrentDevice();
      if (device == null) {
        connectDevice();
      } else {
        if (device.getStatus() == B4cDevice.Status.Measuring) {
          showToast(getString(R.string.toast_new_measure_disconnect_while_measuring), Toast.LENGTH_SHORT);
        } else {
          disconnectDevice();
        }
      }
    });

    viewBinding.content.infoTmp.setOnClickListener(v -> {
      Intent intent = new Intent(this, B4cActivityTips.class);
      intent.putExtra("it.norsalio.aditechsrl.b4c.remote.tag.page", 3);
      startActivity(intent);
    });

    // The same button both starts and stops, chosen by device status. Connected starts, Measuring
    // stops, and Charging or Charged are refused with a toast. Any other status is only logged.
    viewBinding.content.btnPlay.setOnClickListener(v -> {
      B4cDevice device = B4cAppState.getCurrentDevice();
      if (device == null) {
        showToast(getString(R.string.toast_connect_device_before_measurement), Toast.LENGTH_SHORT);
      } else {
        switch (device.getStatus()) {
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
            Timber.w("Unhandled status: %s", device.getStatus());
            break;
        }
      }
    });

    viewBinding.content.btnSave.setOnClickListener(v -> {
      // The locker blocks input while the store runs and is hidden again in onProcessEnd or
      // showError. requireNonNull throws if the map value is null. The button is enabled only
      // after onNewMeasures has found a TemperatureC entry in that map.
      viewBinding.locker.getRoot().setVisibility(View.VISIBLE);
      controller.storeMeasures(
          Objects.requireNonNull(viewModel.getMeasuresMap().getValue())
              .values()
              .toArray(AdlMeasure.EMPTY_ARRAY));
    });
  }

  @Override protected void connectDevice() {
    Timber.d("connectDevice called");
    // If canConnect refuses, nothing is shown and no connection is attempted.
    if (canConnect()) {
      viewBinding.progress.description.setText(R.string.progress_device_connecting);
      viewBinding.progress.getRoot().setVisibility(View.VISIBLE);
      controller.connectDevice();
    }
  }

  @Override protected void disconnectDevice() {
    Timber.d("disconnectDevice called");
    viewBinding.progress.description.setText(R.string.progress_device_disconnecting);
    viewBinding.progress.getRoot().setVisibility(View.VISIBLE);
    controller.disconnectDevice();
  }

  @Override protected void onProcessEnd() {
    Timber.d("onProcessEnd called");
    // Clears only the measuring overlay and the locker. The connection progress overlay is hidden
    // by onNewConnectedDevice or showError.
    viewBinding.progressMeasure.description.setText(null);
    viewBinding.progressMeasure.getRoot().setVisibility(View.GONE);
    viewBinding.locker.getRoot().setVisibility(View.GONE);
  }

  @Override protected void onNewConnectedDevice(B4cDevice connectedDevice) {
    Timber.d("onNewConnectedDevice called");
    // Hiding the connection overlay is queued 500 ms later and runs on both branches below, so a
    // disconnect (null device) clears it the same way as a connect.
    messenger.queueMessage(() -> {
      viewBinding.progress.getRoot().setVisibility(View.GONE);
      viewBinding.progress.description.setText(null);
    }, 500);
    // Null means no device. The card falls back to placeholders and the play icon turns to its
    // disabled image. Only the image changes: the play listener still runs and shows the
    // connect-first toast.
    if (connectedDevice == null) {
      viewBinding.content.labelDev.setText(R.string.home_card_device);
      viewBinding.content.statusDev.setVisibility(View.INVISIBLE);
      viewBinding.content.statusDev.setText(null);
      viewBinding.content.valueDev.setVisibility(View.INVISIBLE);
      viewBinding.content.valueDev.setText(null);
      viewBinding.content.noValueDev.setVisibility(View.VISIBLE);
      viewBinding.content.btnConnect.setImageDrawable(
          ContextCompat.getDrawable(this, R.drawable.btn_device_connect));
      viewBinding.content.btnPlay.setImageDrawable(
          ContextCompat.getDrawable(this, R.drawable.btn_play_disabled));
    } else {
      viewBinding.content.labelDev.setText(connectedDevice.deviceModel.name);
      // The status label is picked from the string array by the status enum's ordinal, so the
      // array entries must stay in the enum's declaration order.
      viewBinding.content.statusDev.setText(MmcStringUtils.fromHtml(getString(R.string.home_device_status, resources.getStringArray(R.array.home_device_status_values)[connectedDevice.getStatus().ordinal()])));
      // expiringDays above -1 selects the licence format, which adds the days left. A battery
      // level of -1 shows the no-value string instead. For example, serial S, battery 80 and
      // expiringDays 12 give the licence text with "80" and 12. Battery -1 with expiringDays -1
      // gives the plain text with the placeholder.
      viewBinding.content.valueDev.setText(connectedDevice.expiringDays > -1 ?
          MmcStringUtils.fromHtml(getString(
              R.string.home_device_value_license,
              connectedDevice.serial,
              connectedDevice.getBatteryLevel() == -1 ? getString(R.string.measure_no_value) : String.valueOf(connectedDevice.getBatteryLevel()),
              connectedDevice.expiringDays)) :
          MmcStringUtils.fromHtml(getString(
              R.string.home_device_value,
              connectedDevice.serial,
              connectedDevice.getBatteryLevel() == -1 ? getString(R.string.measure_no_value) : String.valueOf(connectedDevice.getBatteryLevel()))));
      viewBinding.content.noValueDev.setVisibility(View.GONE);
      viewBinding.content.statusDev.setVisibility(View.VISIBLE);
      viewBinding.content.valueDev.setVisibility(View.VISIBLE);
      viewBinding.content.btnConnect.setImageDrawable(
          ContextCompat.getDrawable(this, R.drawable.btn_device_disconnect));
      viewBinding.content.btnPlay.setImageDrawable(
          ContextCompat.getDrawable(this, R.drawable.btn_play_enabled));
    }
  }

  @Override protected AdlMeteringTemplate getMeteringTemplate() {
    return AdlMeteringTemplate.BodyTemperature;
  }

  @Override protected AdlDeviceModel getDeviceModel() {
    return AdlDeviceModel.Linktop_Hc03;
  }

  @Override protected void onNewMeasures() {
    Timber.d("onNewMeasures called");
    EnumMap<AdlMeasureModel, AdlMeasure> measures = viewModel.getMeasuresMap().getValue();
    // Only the TemperatureC entry matters here. A map holding other models but not this one still
    // clears the value and disables save.
    if (measures == null || measures.isEmpty() || !measures.containsKey(AdlMeasureModel.TemperatureC)) {
      viewBinding.content.valueTmp.setText(null);
      viewBinding.content.btnSave.setEnabled(false);
    } else {
      AdlMeasure measure = measures.get(AdlMeasureModel.TemperatureC);
      viewBinding.content.valueTmp.setText(AdlMeasureUtils.showValue(Objects.requireNonNull(measure).value, measure.measureModel));
      viewBinding.content.btnSave.setEnabled(true);
    }
  }

  @Override protected void onNewTimestamp() {
    Timber.d("onNewTimestamp called");
    DateTime timestamp = viewModel.getTimestamp().getValue();
    // The stored timestamp is converted to local time before formatting with dateTimeFormat. A
    // null timestamp blanks the label.
    viewBinding.content.timestampTmp.setText(timestamp == null ?
        null : MmcTimeUtils.toLocal(timestamp).toString(dateTimeFormat));
  }

  @Override protected void stopMeasure() {
    Timber.d("stopMeasure called");
    viewBinding.progressMeasure.description.setText(R.string.progress_new_measure_aborting_measurement);
    viewBinding.progressMeasure.getRoot().setVisibility(View.VISIBLE);
    // Goes through the same view-model steps as startMeasure, calling addMeasures and then
    // clearing the timestamp, before passing 2000 to the controller's stop call.
    viewModel.addMeasures();
    viewModel.setTimestamp(null);
    controller.stopMeasure(2000);
  }

  @Override protected void startMeasure() {
    Timber.d("startMeasure called");
    viewBinding.progressMeasure.description.setText(R.string.progress_new_measure_starting_measurement);
    viewBinding.progressMeasure.getRoot().setVisibility(View.VISIBLE);
    viewModel.addMeasures();
    viewModel.setTimestamp(null);
    // template is the inherited field passed to the controller, not a call to getMeteringTemplate.
    controller.startMeasure(template);
  }

  @Override
  protected NewMeasureTmpMainBinding createViewBinding() {
    return NewMeasureTmpMainBinding.inflate(getLayoutInflater());
  }

  @Override
  protected void showToolbarMessage() {
    // The title takes the body temperature colour and is built from the new-measure format filled
    // with this template's name.
    viewBinding.toolbar.title.setTextColor(ContextCompat.getColor(this, R.color.body_temperature));
    viewBinding.toolbar.title.setText(getString(R.string.new_measure_title, getString(R.string.metering_template_tmp)));
    viewBinding.toolbar.subtitle.setText(toolbarLabel);
  }

  /**
   * Hides every overlay this screen uses, including the locker, before the base class shows the
   * error, so a failed connect, measure or save does not leave input blocked.
   */
  @Override protected void showError(View view, MmcAppError error) {
    viewBinding.progress.description.setText(null);
    viewBinding.progress.getRoot().setVisibility(View.GONE);

    viewBinding.progressMeasure.description.setText(null);
    viewBinding.progressMeasure.getRoot().setVisibility(View.GONE);

    viewBinding.locker.getRoot().setVisibility(View.GONE);

    super.showError(view, error);
  }
}
