/*
 * Drives a screen where the user picks a date interval, sees the electrocardiogram and
 * auscultation sessions recorded in it, and exports the chosen one. Replies from the controller
 * arrive in handleMessage. Interval and session-list replies go into the view model, whose
 * LiveData observers redraw the screen. Export results and errors are handled directly. A new
 * interval clears the selection, shows the progress overlay and asks the controller for sessions.
 * The export button sends the selected session and the chart view to the controller. The export
 * reply hides the overlay, optionally drops the exported row, and then either opens the file or
 * closes the screen.
 */
package it.norsalio.aditechsrl.b4c.remote.view.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import it.norsalio.aditechsrl.b4c.remote.R;
import it.norsalio.aditechsrl.b4c.remote.databinding.ExportSessionMainBinding;
import it.norsalio.aditechsrl.b4c.remote.engine.model.AdlMeteringTemplate;
import it.norsalio.aditechsrl.b4c.remote.engine.model.B4cMeasureTemplate;
import it.norsalio.aditechsrl.b4c.remote.view.adapter.B4cExportSessionAdapter;
import it.norsalio.aditechsrl.b4c.remote.view.model.B4cExportSessionViewModel;
import it.norsalio.mmc.core.engine.state.MmcAppError;
import it.norsalio.mmc.core.util.MmcFileUtils;
import it.norsalio.mmc.core.util.time.MmcDateInterval;

import java.util.Arrays;

import timber.log.Timber;

public class B4cActivityExportSession extends B4cActivityToolbar<B4cActivityControllerExportSession, ExportSessionMainBinding> {

    /**
     * Date pattern from resources, set in onCreate; onNewInterval uses it to format the start and
     * end dates for the OneDay and Custom labels.
     */
    private String dateIntervalFormat;
    private B4cExportSessionViewModel viewModel;
    private B4cExportSessionAdapter adapter;
    /**
     * Read once from the launching intent and true when the extra is absent; onUsePdf uses it to
     * decide between opening the exported file and finishing the activity.
     */
    private boolean showPdf;

    private void setupViewModel() {
        // Scoping the provider to this activity lets the interval, selection and list survive a
        // configuration change. The same view model instance is handed to the adapter in onCreate.
        viewModel = new ViewModelProvider(this).get(B4cExportSessionViewModel.class);
        // LiveData delivers values only once the activity is started, so these callbacks run after
        // onCreate has created the adapter and read dateIntervalFormat.
        viewModel.getInterval().observe(this, this::onNewInterval);
        viewModel.getMeasureTemplate().observe(this, this::OnUseMeasureTemplate);
        viewModel.getMeasureTemplates().observe(this, this::onUseMeasureTemplates);
    }

    private void setupListeners() {
        viewBinding.content.calendarImg.setOnClickListener(v -> {
            // Starts the calendar screen without asking for a result; nothing here reads a value
            // back from it.
            Intent intent = new Intent(this, B4cActivityCalendar.class);
            startActivity(intent);
        });

        viewBinding.content.btnExport.setOnClickListener(v -> {
            //Check the write permission (only for android versions minor that Q or android 10)
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q &&
                    !checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // The request code is passed as given to the base class's permission helper.
                requestRuntimePermissions(
                        getString(R.string.dialog_write_permissions_title),
                        getString(R.string.dialog_write_permissions_description),
                        842980,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE);
                return;
            }

            Timber.d("Write permission granted");

            final MmcDateInterval interval = viewModel.getInterval().getValue();
            final B4cMeasureTemplate measureTemplate = viewModel.getMeasureTemplate().getValue();

            // Same condition as enableBtnExport; this guards a click that arrives while either
            // value is missing.
            if (interval == null || measureTemplate == null) {
                Timber.w("The interval cannot be null and the metering templates cannot be empty");
                return;
            }

            // Only Auscultation and Electrocardiogram choose a text; any other template value
            // leaves this at 0.
            int progressDescriptionResId = 0;

            switch (measureTemplate.template) {
                case Auscultation:
                    progressDescriptionResId = R.string.export_pdf_wav_progress_description;
                    break;
                case Electrocardiogram:
                    progressDescriptionResId = R.string.export_pdf_progress_description;
                    break;
            }

            //Always displays the progress bar
            viewBinding.progress.description.setText(progressDescriptionResId);
            // The overlay stays visible until onUsePdf or showError hides it.
            viewBinding.progress.getRoot().setVisibility(View.VISIBLE);

            // The chart view is passed along with the template. The result comes back as an
            // OnUsePdf message, or as OnError if the export fails.
            controller.exportSession(measureTemplate, viewBinding.content.chart);
        });
    }

    private boolean enableBtnExport() {
        final MmcDateInterval interval = viewModel.getInterval().getValue();
        final B4cMeasureTemplate measureTemplate = viewModel.getMeasureTemplate().getValue();
        // The button is enabled only when both an interval and a selected session exist.
        return interval != null && measureTemplate != null;
    }

    private void OnUseMeasureTemplate(B4cMeasureTemplate measureTemplate) {
        Timber.d("OnUseMeasureTemplate called");
        Timber.d("Selected measure template: %s", measureTemplate);
        // Runs on every selection change, including the null resets in onNewInterval and onUsePdf,
        // so the button turns off after each new interval and each export.
        viewBinding.content.btnExport.setEnabled(enableBtnExport());
    }

    private void onUseMeasureTemplates(B4cMeasureTemplate[] measureTemplates) {
        Timber.d("onUseMeasureTemplates called");
        Timber.d("New measures: %s", measureTemplates == null ? null : Arrays.toString(measureTemplates));

        // A null list and an empty list both show the "no sessions" state and hide the delete
        // checkbox with its label.
        if (measureTemplates == null || measureTemplates.length == 0) {
            viewBinding.content.sessionsRv.setVisibility(View.INVISIBLE);
            viewBinding.content.noSessionsToShow.setVisibility(View.VISIBLE);
            viewBinding.content.deleteLabel.setVisibility(View.GONE);
            viewBinding.content.deleteCb.setVisibility(View.GONE);
            // The adapter still receives the null or empty array, so old rows are replaced rather
            // than left on screen.
            adapter.setItems(measureTemplates);

        } else {
            adapter.setItems(measureTemplates);
            viewBinding.content.sessionsRv.setVisibility(View.VISIBLE);
            viewBinding.content.noSessionsToShow.setVisibility(View.GONE);
            viewBinding.content.deleteLabel.setVisibility(View.VISIBLE);
            viewBinding.content.deleteCb.setVisibility(View.VISIBLE);
        }

        //Removes the descriptions in any case
        viewBinding.progress.description.setText(null);
        viewBinding.progress.getRoot().setVisibility(View.GONE);
    }

    private void onNewInterval(MmcDateInterval dateInterval) {
        Timber.d("onNewInterval called");
        Timber.d("Selected interval: %s", dateInterval);

        String lblDateInterval;
        int progressDescriptionResId = -1;
        //Resets the measure template
        viewModel.setMeasureTemplate(null);

        switch (dateInterval.interval) {
            case Today:
                progressDescriptionResId = R.string.history_measure_progress_description_today;
                lblDateInterval = getString(R.string.history_measure_description_today);
                break;
            case Yesterday:
                progressDescriptionResId = R.string.history_measure_progress_description_yesterday;
                lblDateInterval = getString(R.string.history_measure_description_yesterday);
                break;
            case YesterdayAndToday:
                progressDescriptionResId = R.string.history_measure_progress_description_2_days;
                lblDateInterval = getString(R.string.history_measure_description_2_days);
                break;
            // For example, a OneDay interval puts the start date, formatted with
            // dateIntervalFormat, into the label. Custom puts in both the start and end dates.
            case OneDay:
                progressDescriptionResId = R.string.history_measure_progress_description_1_day;
                lblDateInterval = getString(R.string.history_measure_description_1_day,
                        dateInterval.startDate.toString(dateIntervalFormat));
                break;
            case LastWeek:
                progressDescriptionResId = R.string.history_measure_progress_description_7_days;
                lblDateInterval = getString(R.string.history_measure_description_7_days);
                break;
            case Last2Weeks:
                progressDescriptionResId = R.string.history_measure_progress_description_14_days;
                lblDateInterval = getString(R.string.history_measure_description_14_days);
                break;
            case Last30days:
                progressDescriptionResId = R.string.history_measure_progress_description_30_days;
                lblDateInterval = getString(R.string.history_measure_description_30_days);
                break;
            case Last90days:
                progressDescriptionResId = R.string.history_measure_progress_description_90_days;
                lblDateInterval = getString(R.string.history_measure_description_90_days);
                break;
            case Custom:
                progressDescriptionResId = R.string.history_measure_progress_description_custom;
                lblDateInterval = getString(R.string.history_measure_description_custom,
                        dateInterval.startDate.toString(dateIntervalFormat),
                        dateInterval.endDate.toString(dateIntervalFormat));
                break;
            // Any other interval value gets the "not available" label and keeps the initial
            // progress id.
            default:
                lblDateInterval = getString(R.string.history_measure_dates_interval_not_available);
        }

        viewBinding.progress.description.setText(progressDescriptionResId);
        viewBinding.progress.getRoot().setVisibility(View.VISIBLE);
        viewBinding.content.calendarInterval.setText(lblDateInterval);

        viewBinding.progress.description.setText(progressDescriptionResId);
        viewBinding.progress.getRoot().setVisibility(View.VISIBLE);
        viewBinding.content.calendarInterval.setText(lblDateInterval);

        // The query is limited to electrocardiogram and auscultation recordings. The reply comes
        // back as OnUseMeasures, and the list observer then hides the overlay.
        controller.getHistoryMeasures(dateInterval.startDate, dateInterval.endDate,
                AdlMeteringTemplate.Electrocardiogram, AdlMeteringTemplate.Auscultation);
    }

    private void onUsePdf(MmcFileUtils.FileData fileData) {
        Timber.d("onUsePdf called");

        // The selection is read before it is reset because removeItem needs the exported template.
        final B4cMeasureTemplate measureTemplate = viewModel.getMeasureTemplate().getValue();

        //Resets the measure templates
        viewModel.setMeasureTemplate(null);

        //If checked, removes the measure template from the adapter.
        if (viewBinding.content.deleteCb.isChecked()) {
            // The exported row is removed only when the delete checkbox is ticked. If that empties
            // the list, the screen switches to the "no sessions" state.
            this.adapter.removeItem(measureTemplate);
            if(adapter.getItemCount() == 0) {
                viewBinding.content.sessionsRv.setVisibility(View.INVISIBLE);
                viewBinding.content.noSessionsToShow.setVisibility(View.VISIBLE);
                viewBinding.content.deleteLabel.setVisibility(View.GONE);
                viewBinding.content.deleteCb.setVisibility(View.GONE);
            }

        } else {
            // When nothing is removed, all rows are redrawn, since the selection was just cleared.
            this.adapter.notifyDataSetChanged();
        }

        // Unticks the checkbox so the next export does not delete a row unless the user ticks it
        // again.
        viewBinding.content.deleteCb.setChecked(false);
        //Removes the progressbar
        viewBinding.progress.description.setText(null);
        viewBinding.progress.getRoot().setVisibility(View.GONE);

        // The locker overlay is hidden here and in showError, so both endings of an export leave
        // the screen usable.
        viewBinding.locker.getRoot().setVisibility(View.GONE);

        // The exported file's URI is opened when showPdf is true; otherwise the activity closes
        // right after the export.
        if(showPdf)
            openFilePdf(fileData.uri);
        else
            finish();
    }

    //****************** OVERRIDE SECTION ***********************//

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base class runs first, so the controller, messenger and viewBinding exist before the
        // code below uses them.
        super.onCreate(savedInstanceState);

        // Intent extra that decides what happens after a successful export; it defaults to true.
        showPdf = getIntent().getBooleanExtra("it.norsalio.aditechsrl.b4c.remote.tag.pdf.show", true);

        //Sets the view model
        setupViewModel();

        dateIntervalFormat = getString(R.string.history_measure_date_interval_format);

        setupListeners();

        //Initializes the adapter.
        adapter = new B4cExportSessionAdapter(null, this, viewModel);
        viewBinding.content.sessionsRv.setLayoutManager(new LinearLayoutManager(this));
        viewBinding.content.sessionsRv.setAdapter(adapter);
    }

    @Override
    protected void showToolbarMessage() {
        viewBinding.toolbar.title.setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        viewBinding.toolbar.title.setText(R.string.export_session_title);
        // The subtitle shows toolbarLabel, a value inherited from the base class.
        viewBinding.toolbar.subtitle.setText(toolbarLabel);
    }

    @Override
    protected B4cActivityControllerExportSession createController() {
        // The controller gets this activity's messenger, so its replies come back through
        // handleMessage.
        return new B4cActivityControllerExportSession(this.messenger);
    }

    @Override
    protected ExportSessionMainBinding createViewBinding() {
        return ExportSessionMainBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void showError(View v, MmcAppError error) {
        //Any case removes the description on the progressbar
        viewBinding.progress.description.setText(null);
        viewBinding.progress.getRoot().setVisibility(View.GONE);
        viewBinding.locker.getRoot().setVisibility(View.GONE);
        super.showError(v, error);
    }

    @Override
    public boolean handleMessage(android.os.Message msg) {
        // Maps msg.what to a message type; an id with no match throws IllegalArgumentException
        // instead of being ignored.
        final B4cActivityMessenger.Message message = B4cActivityMessenger.Message.fromId(msg.what);
        if (message == null)
            throw new IllegalArgumentException("No Message -> msg.what matching");

        switch (message) {
            case OnUseMeasures:
                // Goes through the view model so the list observer does the redraw and hides the
                // overlay.
                this.viewModel.setMeasureTemplates((B4cMeasureTemplate[]) msg.obj);
                break;
            case OnNewDateInterval:
                // Setting the interval triggers onNewInterval through its observer, which starts
                // the session query.
                this.viewModel.setInterval((MmcDateInterval) msg.obj);
                break;
            case OnUsePdf:
                this.onUsePdf((MmcFileUtils.FileData) msg.obj);
                break;
            case OnError:
                this.showError(null, (MmcAppError) msg.obj);
                break;
            default:
                // Message types not handled here go to the toolbar base class.
                super.handleMessage(msg);
        }

        // Returns true for every message that gets past the id check, marking it as handled.
        return true;
    }
}
