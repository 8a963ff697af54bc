/*
 * Lets the user choose a date interval and a set of metering templates, asks the controller to
 * export the matching measures, and then resets the form and either opens the resulting PDF or
 * closes. The view model holds both selections as LiveData. Checkbox listeners add or remove
 * templates, and the interval arrives as an OnNewDateInterval message in handleMessage. Both
 * observers refresh the export button's enabled state, and the interval observer also sets the
 * label. The export click shows a progress panel that stays visible until an OnUsePdf or OnError
 * message hides it.
 */
package it.norsalio.aditechsrl.b4c.remote.view.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;

import it.norsalio.aditechsrl.b4c.remote.R;
import it.norsalio.aditechsrl.b4c.remote.databinding.ExportMeasureMainBinding;
import it.norsalio.aditechsrl.b4c.remote.engine.model.AdlMeteringTemplate;
import it.norsalio.aditechsrl.b4c.remote.view.model.B4cExportMeasureViewModel;
import it.norsalio.mmc.core.engine.state.MmcAppError;
import it.norsalio.mmc.core.util.MmcFileUtils;
import it.norsalio.mmc.core.util.time.MmcDateInterval;

import java.util.Arrays;
import java.util.List;

import timber.log.Timber;

public class B4cActivityExportMeasure extends B4cActivityToolbar<B4cActivityControllerExportMeasure, ExportMeasureMainBinding> {

    /**
     * Created in setupViewModel; every listener and observer reads it.
     */
    private B4cExportMeasureViewModel viewModel;
    /**
     * Resource pattern used to format startDate and endDate in the OneDay and Custom labels.
     */
    private String dateIntervalFormat;
    /**
     * Read from the intent extra, defaulting to true; onUsePdf uses it to choose between opening
     * the exported file and finishing.
     */
    private boolean showPdf;

    /*
     * configura il calendario
     * e i listeners dei checkbox
     */
    private void setupListeners() {
        // mostra il calendario al click sull'icona del  calendario
        viewBinding.content.calendarImg.setOnClickListener(view -> startActivity(new Intent(this, B4cActivityCalendar.class)));

        // Each checkbox maps to exactly one template. These listeners fire only when the checked
        // state changes, so unchecking a box in onUsePdf also removes its template from the view
        // model.
        viewBinding.content.bloodPressureCb.setOnCheckedChangeListener((compoundButton, checked) -> {
            if (checked)
                viewModel.addMeteringTemplate(AdlMeteringTemplate.BloodPressure);
            else
                viewModel.removeMeteringTemplate(AdlMeteringTemplate.BloodPressure);
        });

        viewBinding.content.pulseOximetryCb.setOnCheckedChangeListener((compoundButton, checked) -> {
            if (checked)
                viewModel.addMeteringTemplate(AdlMeteringTemplate.PulseOximetry);
            else
                viewModel.removeMeteringTemplate(AdlMeteringTemplate.PulseOximetry);
        });

        viewBinding.content.bodyTemperatureCb.setOnCheckedChangeListener((compoundButton, checked) -> {
            if (checked)
                viewModel.addMeteringTemplate(AdlMeteringTemplate.BodyTemperature);
            else
                viewModel.removeMeteringTemplate(AdlMeteringTemplate.BodyTemperature);
        });

        viewBinding.content.emoMonitoringCb.setOnCheckedChangeListener((compoundButton, checked) -> {
            if (checked)
                viewModel.addMeteringTemplate(AdlMeteringTemplate.EmoMonitoring);
            else
                viewModel.removeMeteringTemplate(AdlMeteringTemplate.EmoMonitoring);
        });

        viewBinding.content.bodyCompositionCb.setOnCheckedChangeListener((compoundButton, checked) -> {
            if (checked)
                viewModel.addMeteringTemplate(AdlMeteringTemplate.BodyComposition);
            else
                viewModel.removeMeteringTemplate(AdlMeteringTemplate.BodyComposition);
        });

        viewBinding.content.lungMonitoringCb.setOnCheckedChangeListener((compoundButton, checked) -> {
            if (checked)
                viewModel.addMeteringTemplate(AdlMeteringTemplate.LungMonitoring);
            else
                viewModel.removeMeteringTemplate(AdlMeteringTemplate.LungMonitoring);
        });

        viewBinding.content.btnExport.setOnClickListener(view -> {
            // Below API level Q the export requires WRITE_EXTERNAL_STORAGE. If it is not granted,
            // a permission request is raised and this click ends without exporting, so the user
            // has to tap again after granting.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && !checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                requestRuntimePermissions(getString(R.string.dialog_write_permissions_title),
                        getString(R.string.dialog_write_permissions_description),
                        842980,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE);
                return;
            }

            Timber.d("Write permission granted");
            // Both values are read at click time and checked with the same rule as
            // enableBtnExport, so an empty selection never reaches the controller.
            MmcDateInterval interval = viewModel.getInterval().getValue();
            List<AdlMeteringTemplate> templates = viewModel.getMeteringTemplates().getValue();
            if (interval == null || templates == null || templates.isEmpty()) {
                Timber.w("The interval cannot be null and the metering templates cannot be empty");
                return;
            }

            // Progress becomes visible before the controller call; only onUsePdf and showError
            // hide it again.
            viewBinding.progress.description.setText(R.string.export_pdf_progress_description);
            viewBinding.progress.getRoot().setVisibility(View.VISIBLE);
            // toArray with the empty template array returns a new array sized to the list; for
            // example, two checked boxes give a two-element array.
            controller.exportMeasures(interval.startDate, interval.endDate, templates.toArray(AdlMeteringTemplate.EMPTY_ARRAY));
        });
    }

    /*
     * recupera il viewmodel
     * e osserva intervallo e template
     */
    private void setupViewModel() {
        // Scoped to this activity, so the same view model instance is returned after a
        // configuration change.
        viewModel = new ViewModelProvider(this).get(B4cExportMeasureViewModel.class);
        viewModel.getInterval().observe(this, this::onNewInterval);
        viewModel.getMeteringTemplates().observe(this, this::onUseMeteringTemplates);
    }

    /**
     * True only with a non-null interval and at least one template; for example, an interval with
     * an empty list gives false and disables the button.
     */
    private boolean enableBtnExport() {
        MmcDateInterval interval = viewModel.getInterval().getValue();
        List<AdlMeteringTemplate> meteringTemplates = viewModel.getMeteringTemplates().getValue();
        return interval != null && meteringTemplates != null && !meteringTemplates.isEmpty();
    }

    /**
     * Called on every change to the template list; apart from logging, it only recomputes whether
     * export is allowed.
     */
    private void onUseMeteringTemplates(List<AdlMeteringTemplate> templates) {
        Timber.d("onUseMeteringTemplates called");
        Timber.d("Selected templates: %s", templates == null ? null : Arrays.toString(templates.toArray(AdlMeteringTemplate.EMPTY_ARRAY)));

        viewBinding.content.btnExport.setEnabled(enableBtnExport());
    }

    private void onNewInterval(MmcDateInterval interval) {
        Timber.d("onNewInterval called");
        Timber.d("Selected interval: %s", interval);
        // Preset intervals get fixed labels. OneDay shows only the start date, and Custom shows
        // start and end, both formatted with dateIntervalFormat. Any other value falls to the
        // not-available label.
        switch (interval.interval) {
            case Today:
                viewBinding.content.calendarInterval.setText(getString(R.string.history_measure_description_today));
                break;
            case Yesterday:
                viewBinding.content.calendarInterval.setText(getString(R.string.history_measure_description_yesterday));
                break;
            case YesterdayAndToday:
                viewBinding.content.calendarInterval.setText(getString(R.string.history_measure_description_2_days));
                break;
            case OneDay:
                viewBinding.content.calendarInterval.setText(getString(R.string.history_measure_description_1_day, interval.startDate.toString(dateIntervalFormat)));
                break;
            case LastWeek:
                viewBinding.content.calendarInterval.setText(getString(R.string.history_measure_description_7_days));
                break;
            case Last2Weeks:
                viewBinding.content.calendarInterval.setText(getString(R.string.history_measure_description_14_days));
                break;
            case Last30days:
                viewBinding.content.calendarInterval.setText(getString(R.string.history_measure_description_30_days));
                break;
            case Last90days:
                viewBinding.content.calendarInterval.setText(getString(R.string.history_measure_description_90_days));
                break;
            case Custom:
                viewBinding.content.calendarInterval.setText(getString(R.string.history_measure_description_custom, interval.startDate.toString(dateIntervalFormat), interval.endDate.toString(dateIntervalFormat)));
                break;
            default:
                viewBinding.content.calendarInterval.setText(getString(R.string.history_measure_dates_interval_not_available));
                break;
        }
        // Re-evaluated here as well, because a new interval can enable export when templates were
        // already chosen.
        viewBinding.content.btnExport.setEnabled(enableBtnExport());
    }

    /*
     * ripristina la pagina e apre il pdf esportato
     * oppure chiude l'activity
     */
    private void onUsePdf(MmcFileUtils.FileData file) {
        Timber.d("onUsePdf called");
        // ripristina checkbox
        viewBinding.content.deleteCb.setChecked(false);
        // Unchecking each box fires its listener, so the view model's template list empties and,
        // through the observer, the export button is disabled again.
        viewBinding.content.bloodPressureCb.setChecked(false);
        viewBinding.content.pulseOximetryCb.setChecked(false);
        viewBinding.content.bodyTemperatureCb.setChecked(false);
        viewBinding.content.emoMonitoringCb.setChecked(false);
        viewBinding.content.bodyCompositionCb.setChecked(false);
        viewBinding.content.lungMonitoringCb.setChecked(false);
        // nasconde locker & progress
        viewBinding.progress.description.setText(null);
        viewBinding.progress.getRoot().setVisibility(View.GONE);
        viewBinding.locker.getRoot().setVisibility(View.GONE);

        // The file's uri is used only when the intent asked to show the PDF; otherwise the
        // activity closes after the reset.
        if (showPdf)
            openFilePdf(file.uri);
        else
            finish();
    }

    /*
     * configura l'activity
     * il viewmodel e i listeners
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // chiama il metodo della classe base
        super.onCreate(savedInstanceState);

        // flag mostra pdf passato dall'intent
        showPdf = getIntent().getBooleanExtra("it.norsalio.aditechsrl.b4c.remote.tag.pdf.show", true);
        // configura il viewmodel
        setupViewModel();

        // Set in onCreate, where LiveData observers are not yet called because the activity is not
        // started, so the format is ready before onNewInterval first uses it.
        dateIntervalFormat = getString(R.string.history_measure_date_interval_format);

        // Registered after setupViewModel, since the checkbox and button listeners call into the
        // view model.
        setupListeners();
    }

    /*
     * mostra il titolo della pagina
     * con relativo messaggio
     */
    @Override
    protected void showToolbarMessage() {
        // The title is fixed, and the subtitle shows the inherited toolbarLabel.
        viewBinding.toolbar.title.setText(R.string.export_measure_title);
        viewBinding.toolbar.subtitle.setText(toolbarLabel);
    }

    /*
     * ritorna il controller dei comandi
     * dell'activity corrente
     */
    @Override
    @NonNull
    protected B4cActivityControllerExportMeasure createController() {
        // The controller is given this activity's messenger to report through.
        return new B4cActivityControllerExportMeasure(messenger);
    }

    /*
     * crea il view binding
     * del layout
     */
    @Override
    @NonNull
    protected ExportMeasureMainBinding createViewBinding() {
        return ExportMeasureMainBinding.inflate(getLayoutInflater());
    }

    /*
     * mostra errore
     * nascondendo locker e progress
     */
    @Override
    protected void showError(View view, MmcAppError error) {
        // nasconde locker & un eventuale progress
        viewBinding.progress.description.setText(null);
        viewBinding.progress.getRoot().setVisibility(View.GONE);
        viewBinding.locker.getRoot().setVisibility(View.GONE);

        // callback classe base
        super.showError(view, error);
    }

    /*
     * gestisce i messaggi della pagina,
     * gli altri passano alla superclasse
     */
    @Override
    public boolean handleMessage(@NonNull Message msg) {
        // msg.what is mapped back to a Message value; an id with no match throws instead of being
        // passed on.
        B4cActivityMessenger.Message message = B4cActivityMessenger.Message.fromId(msg.what);
        if (message == null)
            throw new IllegalArgumentException("No Message -> msg.what matching");

        switch (message) {
            // Only updates the view model; the label and button change through the interval
            // observer.
            case OnNewDateInterval:
                viewModel.setInterval((MmcDateInterval) msg.obj);
                break;
            case OnUsePdf:
                onUsePdf((MmcFileUtils.FileData) msg.obj);
                break;
            // Routed through the overridden showError, which hides the progress panel and locker
            // before the base handling.
            case OnError:
                showError(null, (MmcAppError) msg.obj);
                break;
            default:
                // messaggio anche per superclasse
                super.handleMessage(msg);
        }
        // Returns true for every id handled here or passed to the superclass, whatever the
        // superclass returns.
        return true;
    }
}
