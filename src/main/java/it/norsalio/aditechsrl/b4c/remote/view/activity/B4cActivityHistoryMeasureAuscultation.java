/*
 * Replays a single stored auscultation session in a chart. onCreate sets up the history chart and
 * the streaming controller, shows a progress overlay and asks the controller for the continuous
 * measures of the session id passed in the intent. onUseMeasuresContinuous either gives the
 * samples to the streamer and enables play, or hides the content and shows a dialog that closes
 * the screen. setContent wires the base class's buttons, device and zoom to this layout's views.
 */
package it.norsalio.aditechsrl.b4c.remote.view.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import it.norsalio.aditechsrl.b4c.remote.R;
import it.norsalio.aditechsrl.b4c.remote.databinding.NewMeasureAusMainBinding;
import it.norsalio.aditechsrl.b4c.remote.engine.model.AdlDeviceModel;
import it.norsalio.aditechsrl.b4c.remote.engine.model.AdlMeasureModel;
import it.norsalio.aditechsrl.b4c.remote.engine.model.B4cMeasureTemplateContinuous;
import it.norsalio.aditechsrl.b4c.remote.utils.B4cDataStreamAuscultationController;
import it.norsalio.aditechsrl.b4c.remote.view.chart.B4cGraphViewChartLineHistory;
import it.norsalio.aditechsrl.b4c.remote.view.chart.B4cGraphViewParameters;

import timber.log.Timber;

public class B4cActivityHistoryMeasureAuscultation extends B4cActivityHistoryMeasureContinuous<NewMeasureAusMainBinding> {

    @Override
    protected NewMeasureAusMainBinding createViewBinding() {
        return NewMeasureAusMainBinding.inflate(getLayoutInflater());
    }

    // ******************************************************************
    // region OVERRIDE METHODS

    @Override
    protected void onUseMeasuresContinuous(final B4cMeasureTemplateContinuous measureTemplate) {
        Timber.d("onUseMeasuresContinuous called");
        Timber.d("Values: %s", measureTemplate);

        if (measureTemplate != null) {
            // The samples are only loaded here; play is enabled so the user starts playback.
            dataStreamer.setSamples(measureTemplate.samples);
            btnPlay.setEnabled(true);
        } else {
            // With no session data the content is hidden, and the dialog's OK button closes the
            // activity.
            viewBinding.content.getRoot().setVisibility(View.GONE);

            showDialog(new AlertDialog.Builder(this)
                    .setTitle(R.string.dialog_history_measure_missing_session_title)
                    .setMessage(R.string.dialog_history_measure_missing_session_description)
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> finish()));
        }

        // The progress overlay shown in onCreate is hidden on both paths.
        viewBinding.progress.getRoot().setVisibility(View.GONE);
        viewBinding.progress.description.setText(null);
    }

    @Override
    protected void setContent() {
        btnPlay = viewBinding.content.btnPlay;
        // The base class's pause control is wired to this layout's record button.
        btnPause = viewBinding.content.btnRec;
        btnHint = viewBinding.content.infoAus;

        device = AdlDeviceModel.SmarthoD2;
        // The zoom level comes from the auscultation integer resource.
        zoom = resources.getInteger(R.integer.zoom_aus);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The hint is shown, while the device card, timer and settings are not used when replaying
        // history.
        viewBinding.content.hint.setVisibility(View.VISIBLE);
        viewBinding.content.cardDev.setVisibility(View.GONE);
        viewBinding.content.timerContainer.setVisibility(View.INVISIBLE);
        viewBinding.content.settingsContainer.setVisibility(View.GONE);

        final String timestamp = getIntent().getStringExtra(B4cActivityHistoryMeasure.TIMESTAMP_TAG);
        // An empty or missing timestamp clears the label instead of filling the format with
        // nothing.
        viewBinding.content.historyTimestamp.setText(TextUtils.isEmpty(timestamp) ? null : getString(R.string.history_measure_timestamp, timestamp));
        viewBinding.content.historyTimestamp.setVisibility(View.VISIBLE);

        graphViewChartLine = new B4cGraphViewChartLineHistory(
                viewBinding.content.chart,
                this,
                B4cGraphViewParameters.Auscultation);
        // One data set, the auscultation amplitude, is added before the streamer is created with
        // this chart.
        graphViewChartLine.addDataSet(AdlMeasureModel.AuscultationAmp);

        dataStreamer = new B4cDataStreamAuscultationController(
                "B4cDataStreamAuscultationController",
                this,
                graphViewChartLine);
        // The streamer is resumed before any samples exist; setSamples later provides the data it
        // plays.
        dataStreamer.resume();

        viewBinding.progress.description.setText(R.string.history_measure_progress_description_aus);
        viewBinding.progress.getRoot().setVisibility(View.VISIBLE);

        // The session id falls back to -1 when the extra is missing, and that value is passed to
        // the controller unchanged.
        controller.getMeasuresContinuous(getIntent().getLongExtra(B4cActivityHistoryMeasure.SESSION_ID_TAG, -1L));
    }

    @Override
    protected void showToolbarMessage() {
        // The title uses the auscultation colour and name directly instead of reading the template
        // extra as the list screen does.
        viewBinding.toolbar.title.setTextColor(ContextCompat.getColor(this, R.color.auscultation));
        viewBinding.toolbar.title.setText(getString(R.string.history_measure_title, getString(R.string.metering_template_aus)));
        viewBinding.toolbar.subtitle.setText(toolbarLabel);
    }

    // endregion OVERRIDE METHODS
    // ******************************************************************
}
