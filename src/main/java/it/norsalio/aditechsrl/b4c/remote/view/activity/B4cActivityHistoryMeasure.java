/*
 * Shows the stored measurements of one metering template over a date range, and lets the user
 * swipe a row away with an undo option. onCreate registers the view-model observers, creates an
 * empty adapter and then sets a seven-day interval. Each new interval updates the progress and
 * description texts and asks the controller for measures. Results come back as messages in
 * handleMessage, are stored in the view model and reach onUseMeasureTemplates, which fills the
 * list. The template field is filled by showToolbarMessage and later passed to the query, so the
 * query relies on that method having run first.
 */
package it.norsalio.aditechsrl.b4c.remote.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;

import it.norsalio.aditechsrl.b4c.remote.R;
import it.norsalio.aditechsrl.b4c.remote.databinding.HistoryMeasureMainBinding;
import it.norsalio.aditechsrl.b4c.remote.engine.model.AdlMeteringTemplate;
import it.norsalio.aditechsrl.b4c.remote.engine.model.B4cMeasureTemplate;
import it.norsalio.aditechsrl.b4c.remote.view.adapter.B4cHistoryMeasureAdapter;
import it.norsalio.aditechsrl.b4c.remote.view.model.B4cHistoryMeasureViewModel;
import it.norsalio.mmc.core.engine.state.MmcAppError;
import it.norsalio.mmc.core.util.time.MmcDateInterval;
import it.norsalio.mmc.core.util.time.MmcTimeUtils;
import it.norsalio.mmc.core.view.adapter.MmcSwipeToDeleteCallback;

import java.util.Arrays;

import org.joda.time.LocalDate;

import timber.log.Timber;

/**
 * Generic arguments bind the base toolbar activity to this screen's controller type and its
 * view-binding layout.
 */
public class B4cActivityHistoryMeasure extends B4cActivityToolbar<B4cActivityControllerHistoryMeasure, HistoryMeasureMainBinding> {

    /**
     * Intent extra holding the numeric template id; showToolbarMessage reads it and falls back to
     * id 1 when it is missing.
     */
    public static final String METERING_TEMPLATE_TAG = "it.norsalio.aditechsrl.b4c.remote.template.tag";
    /**
     * Intent extra key for a session id; the auscultation history screen reads it as a long with
     * -1 as the fallback.
     */
    public static final String SESSION_ID_TAG = "it.norsalio.aditechsrl.b4c.remote.session.id.tag";
    /**
     * Intent extra key for a display timestamp; the auscultation history screen shows it when the
     * value is not empty.
     */
    public static final String TIMESTAMP_TAG = "it.norsalio.aditechsrl.b4c.remote.timestamp.tag";

    /**
     * Metering kind shown by this screen; it is set from the intent in showToolbarMessage and
     * passed to every history query in onNewInterval.
     */
    private AdlMeteringTemplate template;

    private B4cHistoryMeasureAdapter adapter;
    private B4cHistoryMeasureViewModel viewModel;
    /**
     * Date pattern used only by the OneDay and Custom descriptions to format the interval's start
     * and end dates.
     */
    private String dateIntervalFormat;

    // ******************************************************************
    // region MAIN METHODS

    @Override
    protected void showToolbarMessage() {
        final Intent intent = getIntent();

        // fromId turns the integer extra into the enum that drives both the title and the later
        // history queries.
        template = AdlMeteringTemplate.fromId(intent.getIntExtra(METERING_TEMPLATE_TAG, 1));

        // Each known template sets its own title colour and puts its own name into the shared
        // title format; an unknown template is only logged and keeps the default title.
        switch (template) {
            case BloodPressure: {
                viewBinding.toolbar.title.setTextColor(ContextCompat.getColor(this, R.color.blood_pressure));
                viewBinding.toolbar.title.setText(getString(R.string.history_measure_title, getString(R.string.metering_template_pre)));
                break;
            }
            case BodyTemperature: {
                viewBinding.toolbar.title.setTextColor(ContextCompat.getColor(this, R.color.body_temperature));
                viewBinding.toolbar.title.setText(getString(R.string.history_measure_title, getString(R.string.metering_template_tmp)));
                break;
            }
            case PulseOximetry: {
                viewBinding.toolbar.title.setTextColor(ContextCompat.getColor(this, R.color.pulse_oximetry));
                viewBinding.toolbar.title.setText(getString(R.string.history_measure_title, getString(R.string.metering_template_oxy)));
                break;
            }
            case Electrocardiogram: {
                viewBinding.toolbar.title.setTextColor(ContextCompat.getColor(this, R.color.ekg));
                viewBinding.toolbar.title.setText(getString(R.string.history_measure_title, getString(R.string.metering_template_ekg)));
                break;
            }
            case Auscultation: {
                viewBinding.toolbar.title.setTextColor(ContextCompat.getColor(this, R.color.auscultation));
                viewBinding.toolbar.title.setText(getString(R.string.history_measure_title, getString(R.string.metering_template_aus)));
                break;
            }
            case EmoMonitoring: {
                viewBinding.toolbar.title.setTextColor(ContextCompat.getColor(this, R.color.emo));
                viewBinding.toolbar.title.setText(getString(R.string.history_measure_title, getString(R.string.metering_template_emo)));
                break;
            }
            case LungMonitoring: {
                viewBinding.toolbar.title.setTextColor(ContextCompat.getColor(this, R.color.lung));
                viewBinding.toolbar.title.setText(getString(R.string.history_measure_title, getString(R.string.metering_template_lung)));
                break;
            }
            default: {
                Timber.w("Unhandled template %s", template);
                break;
            }
        }

        // The subtitle is set in every case, including the default branch.
        viewBinding.toolbar.subtitle.setText(toolbarLabel);
    }

    // endregion MAIN METHODS
    // ******************************************************************
    // region STANDARD LIFECYCLE METHODS

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Observers are registered before the interval is set below, so the first interval and its
        // results reach the handlers.
        setupViewModel();

        // The pattern is loaded before the first interval is set, because onNewInterval may format
        // dates with it.
        dateIntervalFormat = getString(R.string.history_measure_date_interval_format);

        setupListeners();

        // The adapter starts with no items; onUseMeasureTemplates fills it once the controller
        // answers.
        adapter = new B4cHistoryMeasureAdapter(null, this);

        viewBinding.content.measuresRv.setLayoutManager(new LinearLayoutManager(this));
        viewBinding.content.measuresRv.setAdapter(adapter);

        final LocalDate now = MmcTimeUtils.nowAsLocalDate();
        // The start is six days back and the end is today, so the range covers seven days: with
        // today as day 10, it runs from day 4 through day 10.
        viewModel.setInterval(new MmcDateInterval(now.minusDays(6), now));
    }

    // endregion STANDARD LIFECYCLE METHODS
    // ******************************************************************
    // region UI METHODS

    @Override
    protected HistoryMeasureMainBinding createViewBinding() {
        return HistoryMeasureMainBinding.inflate(getLayoutInflater());
    }

    @Override
    protected B4cActivityControllerHistoryMeasure createController() {
        // The controller is built around the inherited messenger; its answers are expected back as
        // the messages handled in handleMessage.
        return new B4cActivityControllerHistoryMeasure(messenger);
    }

    @Override
    protected void showError(final View view, final MmcAppError error) {
        // The progress overlay and the locker are hidden before the base error display, so a
        // failed load does not leave a spinner over the error.
        viewBinding.progress.description.setText(null);
        viewBinding.progress.getRoot().setVisibility(View.GONE);

        viewBinding.locker.getRoot().setVisibility(View.GONE);

        super.showError(view, error);
    }

    private void setupListeners() {
        // Tapping the calendar icon only opens the calendar screen; nothing in this method reads a
        // result from it.
        viewBinding.content.calendarImg.setOnClickListener(
                view -> startActivity(new Intent(this, B4cActivityCalendar.class)));

        // The callback is attached to the list, so a swipe on a row reaches onSwiped.
        new ItemTouchHelper(new MmcSwipeToDeleteCallback(
                ContextCompat.getDrawable(this, R.drawable.ic_trash_can),
                ContextCompat.getColor(this, R.color.delete)) {
            @Override
            public void onSwiped(final RecyclerView.ViewHolder viewHolder, final int direction) {
                // The position is saved before the row is removed, so undo can put the item back
                // at the same index.
                final int position = viewHolder.getAdapterPosition();
                final B4cMeasureTemplate measureTemplate = adapter.getItem(position);

                Timber.d("The item %s is going to be be deleted", measureTemplate);

                adapter.removeItem(viewHolder.getAdapterPosition());

                // Once the last row is gone, the empty-state view replaces the list, matching what
                // onUseMeasureTemplates does for an empty result.
                if (adapter.getItemCount() == 0) {
                    viewBinding.content.measuresRv.setVisibility(View.INVISIBLE);
                    viewBinding.content.noValuesToShow.setVisibility(View.VISIBLE);
                }

                final Snackbar snackbar = Snackbar.make(viewBinding.mainLayout,
                        R.string.snack_bar_text_item_deleted,
                        Snackbar.LENGTH_LONG);

                // Undo puts the list back in view and reinserts the saved item. No delete request
                // has been sent yet, so only the adapter needs restoring.
                snackbar.setAction(R.string.snack_bar_action_undo, view -> {
                    if (measureTemplate != null) {
                        viewBinding.content.measuresRv.setVisibility(View.VISIBLE);
                        viewBinding.content.noValuesToShow.setVisibility(View.GONE);

                        adapter.addItem(measureTemplate, position);

                        showToast(getString(R.string.toast_history_item_resumed), Toast.LENGTH_SHORT);

                        Timber.d("Item %s resumed", measureTemplate);
                    } else {
                        Timber.w("The template item is null");
                    }
                });

                snackbar.addCallback(new Snackbar.Callback() {
                    @Override
                    public void onDismissed(final Snackbar snackbar, final int event) {
                        // The session is deleted only when the undo action was not used
                        if (event != Snackbar.Callback.DISMISS_EVENT_ACTION) {
                            Timber.d("Snack bar dismissed via %s", event);

                            // Both the item and its session id must be present for the delete
                            // request. Otherwise the row stays removed from the list, but no
                            // delete is sent.
                            if (measureTemplate != null && measureTemplate.sessionId != null) {
                                controller.deleteSession(measureTemplate.sessionId);
                            } else {
                                Timber.w("The template item is null");
                            }
                        }
                    }
                });

                // The snackbar's dismissal, not the swipe itself, is what triggers the delete
                // request above.
                snackbar.show();
            }
        }).attachToRecyclerView(viewBinding.content.measuresRv);
    }

    // endregion UI METHODS
    // ******************************************************************
    // region VIEW-MODEL METHODS

    protected void setupViewModel() {
        // The view model is scoped to this activity, so its interval and measures outlive a
        // configuration change and are delivered again to the new observers.
        viewModel = new ViewModelProvider(this)
                .get(B4cHistoryMeasureViewModel.class);
        viewModel.getInterval().observe(this, this::onNewInterval);
        // Measures pushed into the view model by handleMessage arrive here and refresh the list.
        viewModel.getMeasureTemplates().observe(this, this::onUseMeasureTemplates);
    }

    private void onUseMeasureTemplates(final B4cMeasureTemplate[] measureTemplates) {
        Timber.d("onUseMeasureTemplates called");
        Timber.d("New measures: %s", measureTemplates == null ? null : Arrays.toString(measureTemplates));

        // A null array and an empty array are handled alike: the empty-state view is shown, and
        // the adapter is still given the value so the old rows are replaced.
        if (measureTemplates == null || measureTemplates.length == 0) {
            viewBinding.content.measuresRv.setVisibility(View.INVISIBLE);
            viewBinding.content.noValuesToShow.setVisibility(View.VISIBLE);
            adapter.setItems(measureTemplates);
        } else {
            adapter.setItems(measureTemplates);
            viewBinding.content.measuresRv.setVisibility(View.VISIBLE);
            viewBinding.content.noValuesToShow.setVisibility(View.GONE);
        }

        // This hides the progress overlay that onNewInterval shows, ending the loading state once
        // any result, even an empty one, arrives.
        viewBinding.progress.description.setText(null);
        viewBinding.progress.getRoot().setVisibility(View.GONE);
    }

    private void onNewInterval(final MmcDateInterval dateInterval) {
        Timber.d("onNewInterval called");
        Timber.d("Selected interval: %s", dateInterval);

        final int progressDescription;
        final String description;

        // Each interval kind has its own progress text and description. OneDay formats only the
        // start date with dateIntervalFormat, and Custom formats both the start and end dates.
        switch (dateInterval.interval) {
            case Today: {
                progressDescription = R.string.history_measure_progress_description_today;
                description = getString(R.string.history_measure_description_today);
                break;
            }
            case Yesterday: {
                progressDescription = R.string.history_measure_progress_description_yesterday;
                description = getString(R.string.history_measure_description_yesterday);
                break;
            }
            case YesterdayAndToday: {
                progressDescription = R.string.history_measure_progress_description_2_days;
                description = getString(R.string.history_measure_description_2_days);
                break;
            }
            case OneDay: {
                progressDescription = R.string.history_measure_progress_description_1_day;
                description = getString(R.string.history_measure_description_1_day, dateInterval.startDate.toString(dateIntervalFormat));
                break;
            }
            case LastWeek: {
                progressDescription = R.string.history_measure_progress_description_7_days;
                description = getString(R.string.history_measure_description_7_days);
                break;
            }
            case Last2Weeks: {
                progressDescription = R.string.history_measure_progress_description_14_days;
                description = getString(R.string.history_measure_description_14_days);
                break;
            }
            case Last30days: {
                progressDescription = R.string.history_measure_progress_description_30_days;
                description = getString(R.string.history_measure_description_30_days);
                break;
            }
            case Last90days: {
                progressDescription = R.string.history_measure_progress_description_90_days;
                description = getString(R.string.history_measure_description_90_days);
                break;
            }
            case Custom: {
                progressDescription = R.string.history_measure_progress_description_custom;
                description = getString(R.string.history_measure_description_custom, dateInterval.startDate.toString(dateIntervalFormat),
                        dateInterval.endDate.toString(dateIntervalFormat));
                break;
            }
            default: {
                description = getString(R.string.history_measure_dates_interval_not_available);
                progressDescription = -1;
                break;
            }
        }

        // The overlay shows the chosen progress text until onUseMeasureTemplates or showError
        // hides it.
        viewBinding.progress.description.setText(progressDescription);
        viewBinding.progress.getRoot().setVisibility(View.VISIBLE);

        viewBinding.content.calendarInterval.setText(description);

        // The query uses the interval bounds and the template set by showToolbarMessage, so every
        // interval change reloads the list for the same metering kind.
        controller.getHistoryMeasures(dateInterval.startDate, dateInterval.endDate, template);
    }

    // endregion VIEW-MODEL METHODS
    // ******************************************************************
    // region MESSENGER METHODS

    @Override
    public boolean handleMessage(final Message msg) {
        // msg.what is mapped back to a messenger enum; an id with no match is rejected with an
        // exception instead of being ignored.
        final B4cActivityMessenger.Message message = B4cActivityMessenger.Message.fromId(msg.what);

        if (message == null) {
            throw new IllegalArgumentException("No Message -> msg.what matching");
        }

        switch (message) {
            case OnUseMeasures: {
                // msg.obj is cast to the measure array; storing it in the view model triggers
                // onUseMeasureTemplates through the observer.
                viewModel.setMeasureTemplates((B4cMeasureTemplate[]) msg.obj);
                break;
            }
            case OnSessionDeleted: {
                // The row was already removed when it was swiped, so a successful delete needs no
                // change to the UI.
                Timber.d("Session deleted successfully.");
                break;
            }
            case OnNewDateInterval: {
                // A new interval stored here goes through the observer to onNewInterval, which
                // updates the texts and starts a new query.
                viewModel.setInterval((MmcDateInterval) msg.obj);
                break;
            }
            case OnError: {
                showError(null, (MmcAppError) msg.obj);
                break;
            }
            default: {
                super.handleMessage(msg);
                break;
            }
        }

        // Every message counts as handled, including those passed to the base class.
        return true;
    }

    // endregion MESSENGER METHODS
    // ******************************************************************
}
