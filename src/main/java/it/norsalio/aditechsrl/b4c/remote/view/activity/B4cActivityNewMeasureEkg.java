/*
 * Runs the ECG new-measurement screen. Button listeners connect or disconnect the current device
 * and start or stop a measurement through the inherited controller. Base-class callbacks and
 * messages routed through handleMessage update the device card, the live EKG chart, the
 * heart-rate, ventilation and HRV fields, the signal icon and a chronometer. The startTimer flag,
 * shared by startTimer and stopTimer, lets only the first timestamp after arming start the
 * chronometer. When a session ends, the timer stops, chart scrolling returns and a PDF of the
 * chart is stored; the stored-PDF message then hides the remaining overlays.
 */
package it.norsalio.aditechsrl.b4c.remote.view.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import it.norsalio.aditechsrl.b4c.remote.R;
import it.norsalio.aditechsrl.b4c.remote.databinding.NewMeasureEkgMainBinding;
import it.norsalio.aditechsrl.b4c.remote.engine.device.B4cDevice;
import it.norsalio.aditechsrl.b4c.remote.engine.local.B4cAppState;
import it.norsalio.aditechsrl.b4c.remote.engine.model.AdlDeviceModel;
import it.norsalio.aditechsrl.b4c.remote.engine.model.AdlMeasure;
import it.norsalio.aditechsrl.b4c.remote.engine.model.AdlMeasureModel;
import it.norsalio.aditechsrl.b4c.remote.engine.model.AdlMeteringTemplate;
import it.norsalio.aditechsrl.b4c.remote.engine.model.B4cMeasureTemplate;
import it.norsalio.aditechsrl.b4c.remote.utils.AdlMeasureUtils;
import it.norsalio.aditechsrl.b4c.remote.view.chart.B4cGraphViewChartLineLive;
import it.norsalio.aditechsrl.b4c.remote.view.chart.B4cGraphViewParameters;
import it.norsalio.mmc.core.engine.state.MmcAppError;
import it.norsalio.mmc.core.engine.state.MmcMessage;
import it.norsalio.mmc.core.util.MmcStringUtils;

import java.util.EnumMap;

import timber.log.Timber;

public class B4cActivityNewMeasureEkg extends B4cActivityNewMeasure<NewMeasureEkgMainBinding> {
    private B4cGraphViewChartLineLive graphViewChartLineLive;
    /**
     * True means the chronometer is armed. It is set in onCreate and by every stopTimer call, and
     * cleared by every startTimer call. Because of this, only the first timestamp after arming
     * resets the base and starts counting; later timestamps do nothing. stopTimer only calls stop
     * when the flag is false, that is, while the chronometer is running.
     */
    private boolean startTimer;

    /**
     * Brings the screen back to its pre-session state: -1 falls to the default case and shows the
     * unknown signal icon, and the timer is stopped, blanked and re-armed. It runs both when the
     * device goes away and right after a measurement starts.
     */
    private void clearAll() {
        Timber.d("clearAll called");
        showSignalQuality(-1);
        stopTimer(true);
        viewModel.addMeasures();
    }

    private void startTimer() {
        Timber.d("startTimer called");
        if (startTimer) {
            viewBinding.content.timer.setBase(SystemClock.elapsedRealtime());
            viewBinding.content.timer.start();
        }

        startTimer = false;
    }

    /**
     * With resetValue false the last elapsed time stays visible, as onProcessEnd and stopMeasure
     * need. With true the text goes back to the default string. Either way the flag is re-armed
     * for the next session.
     */
    private void stopTimer(boolean resetValue) {
        Timber.d("stopTimer called");
        if (!startTimer) {
            viewBinding.content.timer.stop();
        }

        if (resetValue) {
            viewBinding.content.timer.setText(R.string.adc_telemetry_continuous_timer_default);
        }

        startTimer = true;
    }

    /**
     * Maps quality 1–2 to bad, 3 to normal and 4–5 to good. Zero, negatives and anything above 5
     * show unknown. For example, msg.arg1 = 3 shows signalNormal, and the -1 passed by clearAll
     * shows signalUnknown.
     */
    private void showSignalQuality(int quality) {
        Timber.d("showSignalQuality called");
        Drawable signal;
        switch (quality) {
            case 1:
            case 2: {
                signal = signalBad;
                break;
            }
            case 3: {
                signal = signalNormal;
                break;
            }
            case 4:
            case 5: {
                signal = signalGood;
                break;
            }
            case 0: {
                signal = signalUnknown;
                break;
            }
            default:
                signal = signalUnknown;
        }

        viewBinding.content.signal.setImageDrawable(signal);
    }

    /**
     * Only Electrocardiogram templates are read, and an empty value clears its field instead of
     * being formatted. If several ECG templates arrive, the last one's values stay on screen. This
     * also reveals the averages label that startMeasure hides.
     */
    private void onNewLatestMeasures(B4cMeasureTemplate[] measures) {
        Timber.d("onNewLatestMeasures called");
        for (B4cMeasureTemplate measureTemplate : measures) {
            if (measureTemplate.template == AdlMeteringTemplate.Electrocardiogram) {
                String hrtValue = measureTemplate.getValue(AdlMeasureModel.HeartRateBpm);
                viewBinding.content.hrt.setText(TextUtils.isEmpty(hrtValue) ? null : AdlMeasureUtils.showValue(hrtValue, AdlMeasureModel.HeartRateBpm));
                String brtValue = measureTemplate.getValue(AdlMeasureModel.VentilationRateBpm);
                viewBinding.content.brt.setText(TextUtils.isEmpty(brtValue) ? null : AdlMeasureUtils.showValue(brtValue, AdlMeasureModel.VentilationRateBpm));
                String hrvValue = measureTemplate.getValue(AdlMeasureModel.HeartRateVariabilityMs);
                viewBinding.content.hrv.setText(TextUtils.isEmpty(hrvValue) ? null : AdlMeasureUtils.showValue(hrvValue, AdlMeasureModel.HeartRateVariabilityMs));
                viewBinding.content.avgValuesLabel.setVisibility(View.VISIBLE);
                viewBinding.content.contentContainer.fullScroll(View.FOCUS_DOWN);
            }
        }
    }

    /**
     * Order matters here. The timer stops without reset so the session duration stays visible, and
     * scrolling is enabled so the recorded trace can be browsed. The measurement overlay is then
     * swapped for the session-over progress overlay while the controller stores the PDF from
     * chartPdf. Completion comes back as OnStoredPdfSession.
     */
    protected void onProcessEnd() {
        Timber.d("onProcessEnd called");
        stopTimer(false);
        graphViewChartLineLive.enableScrolling(true);
        viewBinding.progressMeasure.description.setText(null);
        viewBinding.progressMeasure.getRoot().setVisibility(View.GONE);
        viewBinding.progress.description.setText(getString(R.string.toast_new_measure_continuous_session_over));
        viewBinding.progress.getRoot().setVisibility(View.VISIBLE);
        controller.storePdfSession(viewBinding.content.chartPdf);
    }

    /**
     * Also hides the locker that stopMeasure showed, which unlocks the screen once the PDF is
     * stored.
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
        // The chart gets EKG parameters and a single data set keyed by EkgMv, the same model whose
        // samples onNewMeasures passes to addEntry.
        graphViewChartLineLive = new B4cGraphViewChartLineLive(viewBinding.content.chart, this, B4cGraphViewParameters.Ekg);
        graphViewChartLineLive.addDataSet(AdlMeasureModel.EkgMv);

        // Arms the chronometer so the first timestamp of the first session starts it.
        startTimer = true;
    }

    @Override
    protected void onDestroy() {
        graphViewChartLineLive.destroy();
        super.onDestroy();
    }

    @Override
    protected void setupListeners() {
        viewBinding.toolbar.btnBack.setOnClickListener(v -> onBackPressedCallback());
        viewBinding.content.infoDev.setOnClickListener(v -> {
            Intent intent = new Intent(this, B4cActivityTips.class);
            intent.putExtra("it.norsalio.aditechsrl.b4c.remote.tag.page", 0);
            startActivity(intent);
        });
        viewBinding.content.infoEkg.setOnClickListener(v -> {
            Intent intent = new Intent(this, B4cActivityTips.class);
            intent.putExtra("it.norsalio.aditechsrl.b4c.remote.tag.page", 4);
            startActivity(intent);
        });

        // Toggles the connection. A device that is measuring cannot be disconnected and only gets
        // a toast; any other current device is disconnected; with no device, a connection is
        // attempted.
        viewBinding.content.btnConnect.setOnClickListener(v -> {
            B4cDevice device = B4cAppState.getCurrentDevice();
            if (device != null) {
                if (device.getStatus() == B4cDevice.Status.Measuring) {
                    showToast(getString(R.string.toast_new_measure_disconnect_while_measuring), Toast.LENGTH_SHORT);
                    return;
                }

                disconnectDevice();
            } else {
                connectDevice();
            }
        });

        // Play doubles as stop: Connected starts a measurement and Measuring stops it. A device
        // that is charging or charged is refused with a toast. Any other status is only logged.
        viewBinding.content.btnPlay.setOnClickListener(v -> {
            B4cDevice device = B4cAppState.getCurrentDevice();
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
                    viewBinding.content.contentContainer.fullScroll(View.FOCUS_DOWN);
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
    }

    /**
     * The progress overlay is queued to hide after a 500 delay whatever the outcome. With null,
     * the device card is reset, play is disabled and clearAll returns the timer and signal to
     * their defaults.
     */
    protected void onNewConnectedDevice(B4cDevice device) {
        Timber.d("onNewConnectedDevice called");
        Timber.d("Device: %s", (device == null ? "null" : device));

        messenger.queueMessage(() -> {
            viewBinding.progress.getRoot().setVisibility(View.GONE);
            viewBinding.progress.description.setText(null);
        }, 500);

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

            clearAll();
            return;
        }

        viewBinding.content.labelDev.setText(device.deviceModel.name);
        // The status label indexes the string array by the enum ordinal, so the array's order must
        // match the declaration order of B4cDevice.Status.
        viewBinding.content.statusDev.setText(MmcStringUtils.fromHtml(getString(R.string.home_device_status, resources.getStringArray(R.array.home_device_status_values)[device.getStatus().ordinal()])));
        // expiringDays of 0 or more picks the license format, which also shows the days; -1 picks
        // the plain format. A battery level of -1 is shown as the no-value string instead of a
        // number.
        viewBinding.content.valueDev.setText((device.expiringDays > -1) ? MmcStringUtils.fromHtml(getString(R.string.home_device_value_license, device.serial, device.getBatteryLevel() == -1 ? getString(R.string.measure_no_value) : String.valueOf(device.getBatteryLevel()), device.expiringDays)) : MmcStringUtils.fromHtml(getString(R.string.home_device_value, device.serial, device.getBatteryLevel() == -1 ? getString(R.string.measure_no_value) : String.valueOf(device.getBatteryLevel()))));
        viewBinding.content.noValueDev.setVisibility(View.GONE);
        viewBinding.content.statusDev.setVisibility(View.VISIBLE);
        viewBinding.content.valueDev.setVisibility(View.VISIBLE);
        viewBinding.content.btnConnect.setImageDrawable(btnDisconnect);
        viewBinding.content.btnPlay.setBackground((device.getStatus() == B4cDevice.Status.Measuring) ? btnStopBg : btnPlayBg);
        viewBinding.content.btnPlay.setEnabled(true);

        // If the device is already measuring, for example when the screen reconnects mid-session,
        // both overlays are hidden so the live data is visible.
        if (device.getStatus() == B4cDevice.Status.Measuring) {
            viewBinding.progress.description.setText(null);
            viewBinding.progress.getRoot().setVisibility(View.GONE);
            viewBinding.progressMeasure.description.setText(null);
            viewBinding.progressMeasure.getRoot().setVisibility(View.GONE);
        }

        viewBinding.content.contentContainer.fullScroll(View.FOCUS_DOWN);
    }

    protected AdlMeteringTemplate getMeteringTemplate() {
        return AdlMeteringTemplate.Electrocardiogram;
    }

    protected AdlDeviceModel getDeviceModel() {
        return AdlDeviceModel.Linktop_Hc03;
    }

    /**
     * Reads the current value of the view model's measure map. A null or empty map clears the
     * three fields and the chart and turns scrolling off until onProcessEnd. Otherwise, each field
     * changes only when its model is present, so missing keys keep their previous text.
     */
    protected void onNewMeasures() {
        Timber.d("onNewMeasures called");
        EnumMap<AdlMeasureModel, AdlMeasure> measures = viewModel.getMeasuresMap().getValue();
        if (measures == null || measures.isEmpty()) {
            Timber.w("New measures array null or empty.");
            viewBinding.content.hrt.setText(null);
            viewBinding.content.brt.setText(null);
            viewBinding.content.hrv.setText(null);
            graphViewChartLineLive.clearData();
            graphViewChartLineLive.enableScrolling(false);
            return;
        }

        AdlMeasure newMeasure = measures.get(AdlMeasureModel.HeartRateBpm);
        if (newMeasure != null) {
            viewBinding.content.hrt.setText(AdlMeasureUtils.showValue(newMeasure.value, newMeasure.measureModel));
        }
        newMeasure = measures.get(AdlMeasureModel.VentilationRateBpm);
        if (newMeasure != null) {
            viewBinding.content.brt.setText(AdlMeasureUtils.showValue(newMeasure.value, newMeasure.measureModel));
        }
        newMeasure = measures.get(AdlMeasureModel.HeartRateVariabilityMs);
        if (newMeasure != null) {
            viewBinding.content.hrv.setText(AdlMeasureUtils.showValue(newMeasure.value, newMeasure.measureModel));
        }
        // Each EkgMv measure becomes one new point on the live chart.
        newMeasure = measures.get(AdlMeasureModel.EkgMv);
        if (newMeasure != null) {
            if (graphViewChartLineLive != null) {
                graphViewChartLineLive.addEntry(newMeasure);
            }
        }
    }

    /**
     * Only the first timestamp after arming starts the chronometer; see the startTimer field.
     */
    protected void onNewTimestamp() {
        startTimer();
    }

    /**
     * The locker stays visible until OnStoredPdfSession or showError hides it. The timer keeps its
     * elapsed value.
     */
    protected void stopMeasure() {
        Timber.d("stopMeasure called");
        viewBinding.locker.getRoot().setVisibility(View.VISIBLE);
        controller.stopMeasure(0L);
        stopTimer(false);
    }

    /**
     * The averages label stays hidden until onNewLatestMeasures shows it. clearAll runs after the
     * controller call so the timer is re-armed for the new session.
     */
    protected void startMeasure() {
        Timber.d("startMeasure called");
        viewBinding.progressMeasure.description.setText(R.string.progress_new_measure_starting_measurement_ekg);
        viewBinding.progressMeasure.getRoot().setVisibility(View.VISIBLE);
        viewBinding.content.avgValuesLabel.setVisibility(View.GONE);
        controller.startMeasure(template);
        clearAll();
    }

    protected void connectDevice() {
        Timber.d("connectDevice called");
        // If canConnect returns false, nothing happens and no overlay is shown.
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
        viewBinding.toolbar.title.setTextColor(ContextCompat.getColor(this, R.color.ekg));
        viewBinding.toolbar.title.setText(getString(R.string.new_measure_title_2, getString(R.string.metering_template_ekg)));
        viewBinding.toolbar.subtitle.setText(toolbarLabel);
    }

    /**
     * Hides every overlay and the locker before the base class reports the error, so the error is
     * not left behind a spinner or an input lock.
     */
    protected void showError(View view, MmcAppError error) {
        viewBinding.progress.description.setText(null);
        viewBinding.progress.getRoot().setVisibility(View.GONE);
        viewBinding.progressMeasure.description.setText(null);
        viewBinding.progressMeasure.getRoot().setVisibility(View.GONE);
        viewBinding.locker.getRoot().setVisibility(View.GONE);

        super.showError(view, error);
    }

    @Override
    protected NewMeasureEkgMainBinding createViewBinding() {
        return NewMeasureEkgMainBinding.inflate(getLayoutInflater());
    }

    /**
     * An unknown msg.what throws. Signal quality, latest measures and stored-PDF messages are
     * handled here, and all other messages go to the base class. It returns true for every message
     * it does not throw on.
     */
    @Override
    public boolean handleMessage(Message msg) {
        B4cActivityMessenger.Message eCode = B4cActivityMessenger.Message.fromId(msg.what);
        if (eCode == null) {
            throw new IllegalArgumentException("No Message -> msg.what matching");
        }

        switch (eCode) {
            case OnNewSignalQuality: {
                showSignalQuality(msg.arg1);
                break;
            }

            case OnNewLatestMeasures: {
                onNewLatestMeasures((B4cMeasureTemplate[]) msg.obj);
                break;
            }

            case OnStoredPdfSession: {
                onStoredPdfSession();
                break;
            }

            default: {
                super.handleMessage(msg);
                break;
            }
        }

        return true;
    }
}
