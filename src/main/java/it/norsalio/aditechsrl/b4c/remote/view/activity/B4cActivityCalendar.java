/*
 * Date-range picker screen. The calendar disables days after today and caps paging at the last day
 * of the current month, and a radio group offers preset intervals. Pressing select sends either
 * the first and last selected calendar days, or a preset interval ending today, to
 * controller.updateSelectedDates and then closes. The listeners make picking a preset clear the
 * calendar selection and picking a day clear the preset, so the two sources do not mix. Today is
 * preselected when the screen opens.
 */
package it.norsalio.aditechsrl.b4c.remote.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

import it.norsalio.aditechsrl.b4c.remote.R;
import it.norsalio.aditechsrl.b4c.remote.databinding.CalendarContentBinding;

import java.util.List;

import org.joda.time.LocalDate;
import org.threeten.bp.temporal.TemporalAdjusters;

import timber.log.Timber;

public class B4cActivityCalendar extends B4cActivity<B4cActivityControllerCalendar, CalendarContentBinding> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Disable selection for future dates
        viewBinding.calendar.addDecorator(new DisabledDayDecorator());
        // Set max date
        viewBinding.calendar.state().edit()
                .setMaximumDate(CalendarDay.from(CalendarDay.today().getDate().with(TemporalAdjusters.lastDayOfMonth())))
                .commit();

        // Listeners are attached before today is preselected.
        setupListeners();

        // Preselecting today means that pressing select at once sends a range that starts and ends
        // today.
        viewBinding.calendar.setDateSelected(CalendarDay.today(), true);
    }

    @Override
    protected B4cActivityControllerCalendar createController() {
        return new B4cActivityControllerCalendar(messenger);
    }

    @Override
    protected CalendarContentBinding createViewBinding() {
        return CalendarContentBinding.inflate(getLayoutInflater());
    }

    private void setupListeners() {
        viewBinding.btnSelect.setOnClickListener(v -> {
            List<CalendarDay> selectedDates = viewBinding.calendar.getSelectedDates();
            // A calendar selection takes precedence over any checked preset.
            if (!selectedDates.isEmpty()) {
                CalendarDay calendarDateStart = selectedDates.get(0);
                // The first and last entries become start and end. With a single selected day,
                // both are that day.
                CalendarDay calendarDateEnd = selectedDates.get(selectedDates.size() - 1);
                controller.updateSelectedDates(
                        new LocalDate(calendarDateStart.getYear(), calendarDateStart.getMonth(), calendarDateStart.getDay()),
                        new LocalDate(calendarDateEnd.getYear(), calendarDateEnd.getMonth(), calendarDateEnd.getDay())
                );
                finish();
            } else {
                final int radioButtonId = viewBinding.defaultIntervalRg.getCheckedRadioButtonId();
                // getCheckedRadioButtonId returns -1 when no preset is checked. In that case, and
                // when the id has no view, the user gets a no-selection toast and the screen stays
                // open.
                if (radioButtonId > -1) {
                    View rb = viewBinding.getRoot().findViewById(radioButtonId);
                    if (rb != null) {
                        // Each preset button's tag must be a numeric string of days. Example: a
                        // tag of "7" gives a start date seven days before today and an end date of
                        // today. A missing or non-numeric tag throws NumberFormatException.
                        final int day = Integer.parseInt((String) rb.getTag());
                        LocalDate endDate  = LocalDate.now();
                        LocalDate startDate = endDate.minusDays(day);
                        controller.updateSelectedDates(startDate, endDate);
                        finish();
                    } else {
                        showToast(getString(R.string.toast_history_measure_calendar_no_selection), Toast.LENGTH_SHORT);
                    }
                } else {
                    showToast(getString(R.string.toast_history_measure_calendar_no_selection), Toast.LENGTH_SHORT);
                }
            }
        });

        viewBinding.btnCancel.setOnClickListener(v -> finish());

        viewBinding.defaultIntervalRg.setOnCheckedChangeListener((group, checkedId) -> {
            // Clearing the calendar matters because a selected day would otherwise win over the
            // preset in the select handler.
            viewBinding.calendar.clearSelection();
        });

        viewBinding.calendar.setOnDateChangedListener((widget, date, selected) -> {
            Timber.d("setOnDateChangedListener called");
            // Unchecks the preset once the user picks a day, so the screen shows only the calendar
            // choice that will be sent.
            viewBinding.defaultIntervalRg.clearCheck(false);
        });
    }

    private static class DisabledDayDecorator implements DayViewDecorator {

        /**
         * Captured once, when the class initializes, and not refreshed afterwards.
         */
        private static final CalendarDay today = CalendarDay.today();

        @Override
        public boolean shouldDecorate(CalendarDay day) {
            // Strictly after today, so today itself stays selectable.
            return day.isAfter(today);
        }

        @Override
        public void decorate(DayViewFacade view) {
            view.setDaysDisabled(true);
        }
    }
}
