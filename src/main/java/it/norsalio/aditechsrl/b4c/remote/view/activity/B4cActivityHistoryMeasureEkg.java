package it.norsalio.aditechsrl.b4c.remote.view.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import it.norsalio.aditechsrl.b4c.remote.R;
import it.norsalio.aditechsrl.b4c.remote.databinding.NewMeasureEkgMainBinding;
import it.norsalio.aditechsrl.b4c.remote.engine.model.AdlDeviceModel;
import it.norsalio.aditechsrl.b4c.remote.engine.model.AdlMeasureModel;
import it.norsalio.aditechsrl.b4c.remote.engine.model.B4cMeasureTemplateContinuous;
import it.norsalio.aditechsrl.b4c.remote.utils.AdlMeasureUtils;
import it.norsalio.aditechsrl.b4c.remote.utils.B4cDataStreamEkgController;
import it.norsalio.aditechsrl.b4c.remote.view.chart.B4cGraphViewChartLineHistory;
import it.norsalio.aditechsrl.b4c.remote.view.chart.B4cGraphViewParameters;

import timber.log.Timber;

/**
 * Gestisce la visualizzazione per la misura EKG inserita nella sezione History:
 * <ul>
 *     <li>{@link B4cActivityMessenger.Message#OnUseMeasuresContinuous}</li>
 * </ul>
 */
@SuppressWarnings("FieldCanBeLocal")
public class B4cActivityHistoryMeasureEkg extends B4cActivityHistoryMeasureContinuous<NewMeasureEkgMainBinding> {
    @Override
    protected void onUseMeasuresContinuous(B4cMeasureTemplateContinuous continuous) {
        Timber.d("onUseMeasuresContinuous called");
        Timber.d("Values: %s", continuous);
        // A null session means nothing to display; the content is hidden and a dialog closes the
        // activity.
        if (continuous != null) {
            //Stream the samples into graph
            dataStreamer.setSamples(continuous.samples);
            //Show the values
            viewBinding.content.hrt.setText(AdlMeasureUtils.showValue(continuous.getValue(AdlMeasureModel.HeartRateBpm), AdlMeasureModel.HeartRateBpm));
            viewBinding.content.brt.setText(AdlMeasureUtils.showValue(continuous.getValue(AdlMeasureModel.VentilationRateBpm), AdlMeasureModel.VentilationRateBpm));
            viewBinding.content.hrv.setText(AdlMeasureUtils.showValue(continuous.getValue(AdlMeasureModel.HeartRateVariabilityMs), AdlMeasureModel.HeartRateVariabilityMs));
            //Show the average values label
            viewBinding.content.avgValuesLabel.setText(getString(R.string.measure_avg_session_values_label_no_timer));
            viewBinding.content.avgValuesLabel.setVisibility(View.VISIBLE);
            //Enable the play button
            btnPlay.setEnabled(true);
        } else {
            //Hide the main content
            viewBinding.content.getRoot().setVisibility(View.GONE);
            //Show an alert dialog that explain the situation and finish the activity when answered
            showDialog(new AlertDialog.Builder(this)
                    .setTitle(R.string.dialog_history_measure_missing_session_title)
                    .setMessage(R.string.dialog_history_measure_missing_session_description)
                    .setPositiveButton(android.R.string.ok, (di, i) -> finish())
            );
        }
        //Hide the progress view
        viewBinding.progress.getRoot().setVisibility(View.GONE);
        // The progress view is hidden in both branches so it never stays over the dialog.
        viewBinding.progress.description.setText(null);
    }

    @Override
    protected void setContent() {
        btnPlay = viewBinding.content.btnPlay;
        btnPause = viewBinding.content.btnPause;
        btnHint = viewBinding.content.infoEkg;
        //Valorizzo le informazioni per i Tips
        device = AdlDeviceModel.Linktop_Hc03;
        //Valorizzo lo zoom della chart
        zoom = resources.getInteger(R.integer.zoom_ekg);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //Call the super
        super.onCreate(savedInstanceState);
        //Mostro la pausa
        btnPause.setVisibility(View.VISIBLE);
        //Nascondo le view non necessarie, lo stato dello stream non è disponibile in questa modalità
        viewBinding.content.cardDev.setVisibility(View.GONE);
        viewBinding.content.statusContainer.setVisibility(View.INVISIBLE);
        viewBinding.content.timerContainer.setVisibility(View.INVISIBLE);
        //Setup the timestamp for this saved measure
        final String timestamp = getIntent().getStringExtra("it.norsalio.aditechsrl.b4c.remote.timestamp.tag");
        // An empty or missing timestamp leaves the label blank instead of formatting an empty
        // value.
        viewBinding.content.historyTimestamp.setText(TextUtils.isEmpty(timestamp)
                ? null : getString(R.string.history_measure_timestamp, timestamp)
        );
        viewBinding.content.historyTimestamp.setVisibility(View.VISIBLE);
        //Prepariamo la chart con i parametri EKG
        graphViewChartLine = new B4cGraphViewChartLineHistory(viewBinding.content.chart, this, B4cGraphViewParameters.Ekg);
        //Aggiungiamo un solo set di valori
        graphViewChartLine.addDataSet(AdlMeasureModel.EkgMv);
        //Rendo disponibile il data streamer
        dataStreamer = new B4cDataStreamEkgController("B4cDataStreamEkgController", this, graphViewChartLine);
        // The streamer is resumed before the data is requested so it is ready when setSamples is
        // called.
        dataStreamer.resume();
        //Mostro la progress view
        viewBinding.progress.description.setText(R.string.history_measure_progress_description_ekg);
        viewBinding.progress.getRoot().setVisibility(View.VISIBLE);
        //Carico i dati della sessione, -1 se l'id non è stato passato
        final long idSession = getIntent().getLongExtra("it.norsalio.aditechsrl.b4c.remote.session.id.tag", -1);
        controller.getMeasuresContinuous(idSession);
    }

    @Override
    protected void showToolbarMessage() {
        //Mostro il titolo con il colore associato alle misure EKG
        viewBinding.toolbar.title.setTextColor(ContextCompat.getColor(this, R.color.ekg));
        viewBinding.toolbar.title.setText(getString(R.string.history_measure_title, getString(R.string.metering_template_ekg)));
        viewBinding.toolbar.subtitle.setText(toolbarLabel);
    }

    @Override
    protected NewMeasureEkgMainBinding createViewBinding() {
        return NewMeasureEkgMainBinding.inflate(getLayoutInflater());
    }
}
