/*
 * Drives the live auscultation screen. Button presses become controller commands, and device and
 * measure updates coming back refresh the controls, the live amplitude chart and a chronometer.
 * Starting a listening shows a progress overlay until a device update reports that listening has
 * begun. Stopping shows a locker overlay that stays until the listening ends; when a recording
 * took place, it stays until the session PDF is stored and its message reaches handleMessage. The
 * startTimer and sessionRecorded flags carry state between these callbacks, so the order stop,
 * end, store matters.
 */
package it.norsalio.aditechsrl.b4c.remote.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.github.mikephil.charting.charts.LineChart;

import it.norsalio.aditechsrl.b4c.remote.R;
import it.norsalio.aditechsrl.b4c.remote.databinding.NewMeasureAusMainBinding;
import it.norsalio.aditechsrl.b4c.remote.engine.device.B4cDevice;
import it.norsalio.aditechsrl.b4c.remote.engine.local.B4cAppState;
import it.norsalio.aditechsrl.b4c.remote.engine.model.AdlDeviceModel;
import it.norsalio.aditechsrl.b4c.remote.engine.model.AdlMeasure;
import it.norsalio.aditechsrl.b4c.remote.engine.model.AdlMeasureModel;
import it.norsalio.aditechsrl.b4c.remote.engine.model.AdlMeteringTemplate;
import it.norsalio.aditechsrl.b4c.remote.engine.model.B4cCommand;
import it.norsalio.aditechsrl.b4c.remote.view.chart.B4cGraphViewChartLineLive;
import it.norsalio.aditechsrl.b4c.remote.view.chart.B4cGraphViewParameters;
import it.norsalio.mmc.core.engine.state.MmcAppError;
import it.norsalio.mmc.core.engine.state.MmcMessage;
import it.norsalio.mmc.core.util.MmcStringUtils;

import java.util.EnumMap;

import timber.log.Timber;

/**
 * Live auscultation screen for the SmarthoD2 stethoscope: listening (audio and live chart),
 * recording of a session, echo mode, volume and an elapsed-time chronometer. A recorded session is
 * stored as a PDF when the listening ends.
 */
public class B4cActivityNewMeasureAuscultation extends B4cActivityNewMeasure<NewMeasureAusMainBinding> {
    /**
     * Live chart bound to the layout's chart view with the auscultation parameters; it is created
     * in onCreate and destroyed in onDestroy.
     */
    private B4cGraphViewChartLineLive graphViewChartLineLive;
    /**
     * Arms the chronometer, as on the EKG screen: the next timestamp restarts it from zero.
     */
    private boolean startTimer;
    /**
     * Set when a recording starts during the current listening, so its session is stored at the end.
     */
    private boolean sessionRecorded;

    /**
     * Resets the chronometer display and re-arms it, so the next listening counts from zero. It is
     * used when the device goes away and when a listening starts.
     */
    private void clearAll() {
        Timber.d("clearAll called");
        stopTimer(true);
        viewModel.addMeasures();
    }

    private void startTimer() {
        // Only the first timestamp after arming restarts the chronometer. Later timestamps find
        // the flag false and leave it running, so a stream of timestamps starts it once.
        if (startTimer) {
            viewBinding.content.timer.setBase(SystemClock.elapsedRealtime());
            viewBinding.content.timer.start();
        }

        startTimer = false;
    }

    private void stopTimer(boolean resetValue) {
        // A false flag means the chronometer is running, so it is stopped; when the flag is
        // already set, the chronometer never started and is left alone.
        if (!startTimer) {
            viewBinding.content.timer.stop();
        }

        if (resetValue) {
            viewBinding.content.timer.setText(R.string.adc_telemetry_continuous_timer_default);
        }

        // Arming here makes the next onNewTimestamp restart the chronometer from the current time.
        startTimer = true;
    }

    /**
     * Without a recording there is no session to store, so the screen is given back at once.
     */
    protected void onProcessEnd() {
        Timber.d("onProcessEnd called");
        // false keeps the elapsed time on screen after the listening ends.
        stopTimer(false);
        // Scrolling is enabled so the finished trace can be browsed; onNewMeasures turns it off
        // again when the data is cleared.
        graphViewChartLineLive.enableScrolling(true);
        viewBinding.progressMeasure.description.setText(null);
        viewBinding.progressMeasure.getRoot().setVisibility(View.GONE);
        if (sessionRecorded) {
            // Cleared before storing, so a later end without a recording does not store again. The
            // locker stays up until onStoredPdfSession hides it.
            sessionRecorded = false;
            viewBinding.progress.description.setText(getString(R.string.toast_new_measure_continuous_session_over));
            viewBinding.progress.getRoot().setVisibility(View.VISIBLE);
            // The PDF is drawn on a chart of the live one's size, as the EKG screen's chartPdf, so
            // the live chart keeps its own data for the next session.
            LineChart chartPdf = new LineChart(this);
            // A view outside any layout has zero size until layout is called; without this call
            // the PDF drawing would have no area.
            chartPdf.layout(0, 0, viewBinding.content.chart.getWidth(), viewBinding.content.chart.getHeight());
            controller.storePdfSession(chartPdf);
        } else {
            // With no PDF to wait for, the locker shown by stopMeasure is removed now.
            viewBinding.locker.getRoot().setVisibility(View.GONE);
        }
    }

    /**
     * Reached through handleMessage once the PDF is reported stored; it closes the overlays that
     * onProcessEnd left up.
     */
    private void onStoredPdfSession() {
        Timber.d("onStoredPdfSession called");
        viewBinding.progress.description.setText(null);
        viewBinding.progress.getRoot().setVisibility(View.GONE);
        viewBinding.locker.getRoot().setVisibility(View.GONE);
        showMessage(new MmcMessage(getString(R.string.toast_new_measure_continuous_session_stored)));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        graphViewChartLineLive = new B4cGraphViewChartLineLive(viewBinding.content.chart, this, B4cGraphViewParameters.Auscultation);
        graphViewChartLineLive.addDataSet(AdlMeasureModel.AuscultationAmp);

        // Armed so that the first timestamp of the first listening starts the chronometer from
        // zero.
        startTimer = true;
    }

    @Override
    protected void onDestroy() {
        // The chart helper is released before the activity's own teardown.
        graphViewChartLineLive.destroy();
        super.onDestroy();
    }

    private void openTips(int page) {
        Intent intent = new Intent(this, B4cActivityTips.class);
        // Page 0 opens the device tips and page 1 the auscultation tips.
        intent.putExtra("it.norsalio.aditechsrl.b4c.remote.tag.page", page);
        intent.putExtra("it.norsalio.aditechsrl.b4c.remote.tag.device", AdlDeviceModel.SmarthoD2.id);
        startActivity(intent);
    }

    @Override
    protected void setupListeners() {
        viewBinding.toolbar.btnBack.setOnClickListener(v -> onBackPressedCallback());
        viewBinding.content.infoDev.setOnClickListener(v -> openTips(0));
        viewBinding.content.infoAus.setOnClickListener(v -> openTips(1));

        viewBinding.content.btnConnect.setOnClickListener(v -> {
            B4cDevice device = B4cAppState.getCurrentDevice();
            if (device != null) {
                // Disconnecting while listening or recording is refused with a toast, so the user
                // must stop first.
                if (device.getStatus() == B4cDevice.Status.Measuring || device.getStatus() == B4cDevice.Status.Recording) {
                    showToast(getString(R.string.toast_new_measure_disconnect_while_measuring), Toast.LENGTH_SHORT);
                    return;
                }

                disconnectDevice();
            } else {
                connectDevice();
            }
        });

        viewBinding.content.btnPlay.setOnClickListener(v -> {
            B4cDevice device = B4cAppState.getCurrentDevice();
            if (device == null) {
                showToast(getString(R.string.toast_connect_device_before_measurement), Toast.LENGTH_SHORT);
                return;
            }

            // Statuses not listed here leave the button without effect.
            switch (device.getStatus()) {
                case Charging:
                case Charged: {
                    showToast(getString(R.string.toast_disconnect_device_from_charger), Toast.LENGTH_SHORT);
                    return;
                }

                // Only a connected, idle device can start listening; a second press while
                // listening or recording stops it.
                case Connected: {
                    startMeasure();
                    break;
                }

                case Measuring:
                case Recording: {
                    stopMeasure();
                    break;
                }
            }
        });

        // Recording is possible only while listening; the same button ends it.
        viewBinding.content.btnRec.setOnClickListener(v -> {
            B4cDevice device = B4cAppState.getCurrentDevice();
            if (device != null && device.getStatus() == B4cDevice.Status.Measuring) {
                controller.sendCommand(B4cCommand.Action.StartRecording);
            } else if (device != null && device.getStatus() == B4cDevice.Status.Recording) {
                controller.sendCommand(B4cCommand.Action.StopRecording);
            }
        });

        viewBinding.content.btnPlus.setOnClickListener(v -> controller.sendCommand(B4cCommand.Action.VolumeUp));
        viewBinding.content.btnMinus.setOnClickListener(v -> controller.sendCommand(B4cCommand.Action.VolumeDown));

        // Every change of the selection sends the matching echo mode; any id other than the lung
        // button selects heart sound.
        viewBinding.content.echoModeBtnContainer.setOnCheckedChangeListener((group, checkedId) ->
                controller.sendCommand(checkedId == R.id.echo_mode_lung ? B4cCommand.Action.EchoModeLungSound : B4cCommand.Action.EchoModeHeartSound));
    }

    protected void onNewConnectedDevice(B4cDevice device) {
        Timber.d("onNewConnectedDevice called");
        Timber.d("Device: %s", (device == null ? "null" : device));

        // The connecting or disconnecting overlay is hidden after a delay of 500 whatever the new
        // state, so it stays briefly visible even when the update arrives at once.
        messenger.queueMessage(() -> {
            viewBinding.progress.getRoot().setVisibility(View.GONE);
            viewBinding.progress.description.setText(null);
        }, 500);

        // A null device means disconnected. Labels and buttons return to their idle look, play and
        // record are disabled, and the measures and timer are reset.
        if (device == null) {
            viewBinding.content.labelDev.setText(R.string.home_card_device);
            viewBinding.content.statusDev.setVisibility(View.INVISIBLE);
            viewBinding.content.statusDev.setText(null);
            viewBinding.content.valueDev.setVisibility(View.INVISIBLE);
            viewBinding.content.valueDev.setText(null);

            viewBinding.content.noValueDev.setVisibility(View.VISIBLE);
            viewBinding.content.btnConnect.setImageDrawable(btnConnect);
            viewBinding.content.btnPlay.setBackground(btnPlayBg);
            viewBinding.content.btnPlay.setEnabled(false);
            viewBinding.content.btnRec.setBackground(btnRecBg);
            viewBinding.content.btnRec.setEnabled(false);
            viewBinding.content.recState.setVisibility(View.INVISIBLE);
            viewBinding.content.echoModeBtnContainer.clearCheck(false);

            clearAll();
            return;
        }

        B4cDevice.Status status = device.getStatus();
        boolean listening = status == B4cDevice.Status.Measuring || status == B4cDevice.Status.Recording;
        // The flag is only ever set here. Once a recording state is seen it stays set until
        // onProcessEnd or startMeasure clears it, so a recording stopped early in a listening is
        // still stored at the end.
        sessionRecorded |= status == B4cDevice.Status.Recording;

        viewBinding.content.labelDev.setText(device.deviceModel.name);
        // The status text is picked by the enum ordinal, so the string array must hold one entry
        // per Status in the same order; a shorter array throws.
        viewBinding.content.statusDev.setText(MmcStringUtils.fromHtml(getString(R.string.home_device_status, resources.getStringArray(R.array.home_device_status_values)[status.ordinal()])));
        // The line with the licence days left is used only when expiringDays is 0 or more. A
        // battery level of -1 shows the no-value text instead of a number.
        viewBinding.content.valueDev.setText((device.expiringDays > -1) ? MmcStringUtils.fromHtml(getString(R.string.home_device_value_license, device.serial, device.getBatteryLevel() == -1 ? getString(R.string.measure_no_value) : String.valueOf(device.getBatteryLevel()), device.expiringDays)) : MmcStringUtils.fromHtml(getString(R.string.home_device_value, device.serial, device.getBatteryLevel() == -1 ? getString(R.string.measure_no_value) : String.valueOf(device.getBatteryLevel()))));
        viewBinding.content.noValueDev.setVisibility(View.GONE);
        viewBinding.content.statusDev.setVisibility(View.VISIBLE);
        viewBinding.content.valueDev.setVisibility(View.VISIBLE);
        viewBinding.content.btnConnect.setImageDrawable(btnDisconnect);
        viewBinding.content.btnPlay.setBackground(listening ? btnStopBg : btnPlayBg);
        viewBinding.content.btnPlay.setEnabled(true);
        viewBinding.content.btnRec.setBackground(status == B4cDevice.Status.Recording ? btnStopBg : btnRecBg);
        // Recording can be toggled only while listening, matching the rule in the record button
        // listener.
        viewBinding.content.btnRec.setEnabled(listening);
        viewBinding.content.recState.setVisibility(status == B4cDevice.Status.Recording ? View.VISIBLE : View.INVISIBLE);
        // The device's echo mode is shown without sending it back as a command.
        if (device.getEchoMode() != null) {
            viewBinding.content.echoModeBtnContainer.check(device.getEchoMode() == B4cDevice.EchoMode.LungSound ? R.id.echo_mode_lung : R.id.echo_mode_hrt, false);
        }

        // Reaching a listening state ends the start-up wait that startMeasure showed.
        if (listening) {
            viewBinding.progress.description.setText(null);
            viewBinding.progress.getRoot().setVisibility(View.GONE);
            viewBinding.progressMeasure.description.setText(null);
            viewBinding.progressMeasure.getRoot().setVisibility(View.GONE);
        }
    }

    protected AdlMeteringTemplate getMeteringTemplate() {
        return AdlMeteringTemplate.Auscultation;
    }

    protected AdlDeviceModel getDeviceModel() {
        return AdlDeviceModel.SmarthoD2;
    }

    protected void onNewMeasures() {
        Timber.d("onNewMeasures called");
        EnumMap<AdlMeasureModel, AdlMeasure> measures = viewModel.getMeasuresMap().getValue();
        // An empty or absent map means the measures were reset, so the chart is cleared and its
        // scrolling turned off.
        if (measures == null || measures.isEmpty()) {
            graphViewChartLineLive.clearData();
            graphViewChartLineLive.enableScrolling(false);
            return;
        }

        // Only the amplitude stream is charted; any other model in the map is ignored.
        AdlMeasure newMeasure = measures.get(AdlMeasureModel.AuscultationAmp);
        if (newMeasure != null) {
            graphViewChartLineLive.addEntry(newMeasure);
        }
    }

    protected void onNewTimestamp() {
        // Called for every timestamp, but the chronometer restarts only when armed.
        startTimer();
    }

    protected void stopMeasure() {
        Timber.d("stopMeasure called");
        // The locker blocks the screen until onProcessEnd or onStoredPdfSession removes it.
        viewBinding.locker.getRoot().setVisibility(View.VISIBLE);
        controller.stopMeasure(0L);
        stopTimer(false);
    }

    protected void startMeasure() {
        Timber.d("startMeasure called");
        viewBinding.progressMeasure.description.setText(R.string.progress_new_measure_starting_measurement);
        viewBinding.progressMeasure.getRoot().setVisibility(View.VISIBLE);
        // Reset before starting, so a recording from an earlier listening does not trigger a store
        // at the end of this one.
        sessionRecorded = false;
        controller.startMeasure(template);
        // clearAll runs after the start request and re-arms the chronometer, so it starts from
        // zero on this listening's first timestamp.
        clearAll();
    }

    protected void connectDevice() {
        Timber.d("connectDevice called");
        // When canConnect is false, no attempt is made and no overlay is shown.
        if (canConnect()) {
            viewBinding.progress.description.setText(R.string.progress_device_connecting);
            viewBinding.progress.getRoot().setVisibility(View.VISIBLE);
            controller.connectDevice();
        }
    }

    protected void disconnectDevice() {
        Timber.d("disconnectDevice called");
        viewBinding.progress.description.setText(R.string.progress_device_disconnecting);
        viewBinding.progress.getRoot().setVisibility(View.VISIBLE);
        controller.disconnectDevice();
    }

    protected void showToolbarMessage() {
        viewBinding.toolbar.title.setTextColor(ContextCompat.getColor(this, R.color.auscultation));
        viewBinding.toolbar.title.setText(getString(R.string.new_measure_title_2, getString(R.string.metering_template_aus)));
        viewBinding.toolbar.subtitle.setText(toolbarLabel);
    }

    protected void showError(View view, MmcAppError error) {
        // All overlays, the locker included, are removed so the screen can be used again after an
        // error.
        viewBinding.progress.description.setText(null);
        viewBinding.progress.getRoot().setVisibility(View.GONE);
        viewBinding.progressMeasure.description.setText(null);
        viewBinding.progressMeasure.getRoot().setVisibility(View.GONE);
        viewBinding.locker.getRoot().setVisibility(View.GONE);

        super.showError(view, error);
    }

    @Override
    protected NewMeasureAusMainBinding createViewBinding() {
        return NewMeasureAusMainBinding.inflate(getLayoutInflater());
    }

    @Override
    public boolean handleMessage(android.os.Message msg) {
        // Only the stored-PDF message is handled here; every other message goes to the superclass.
        if (msg.what == B4cActivityMessenger.Message.OnStoredPdfSession.id) {
            onStoredPdfSession();
            return true;
        }

        return super.handleMessage(msg);
    }
}
