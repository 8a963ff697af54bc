/*
 * Turns chart x values into timestamp labels. The constructor reads three format patterns from
 * string resources and precomputes one label per timestamp, and getFormattedValue then looks a
 * label up by index. Each x value is taken as the position of its timestamp in the array given to
 * the constructor, so the array's order must match the chart's order.
 */
package it.norsalio.aditechsrl.b4c.remote.view.chart;

import android.content.Context;

import androidx.annotation.NonNull;

import com.github.mikephil.charting.formatter.ValueFormatter;

import it.norsalio.aditechsrl.b4c.remote.R;
import it.norsalio.mmc.core.util.time.MmcTimeUtils;

import org.joda.time.DateTime;
import org.joda.time.LocalDateTime;

class B4cTimestampFormatter extends ValueFormatter {
    private final String timeFormat;
    private final String dateTimeFormat;
    private final String dateTimeYearFormat;

    private final String[] axisLabels;

    B4cTimestampFormatter(DateTime[] entities, Context context) {
        timeFormat = context.getString(R.string.time_chart_format);
        dateTimeFormat = context.getString(R.string.date_time_chart_format);
        dateTimeYearFormat = context.getString(R.string.year_date_time_chart_format);

        axisLabels = new String[entities.length];
        createAxisLabels(entities);
    }

    @NonNull
    @Override
    public String getFormattedValue(float value) {
        // Casting truncates toward zero, so 2.7 shows label 2 and -0.5 shows label 0; any index
        // outside the array gets an empty label.
        int i = (int) value;
        return i >= 0 && i < axisLabels.length ? axisLabels[i] : "";
    }

    // Each label only shows the parts (year, date) that changed since the previous timestamp
    private void createAxisLabels(DateTime[] entities) {
        // Instant 0, in the default zone, seeds the comparison, so the first label carries the
        // year unless its year equals that instant's year.
        LocalDateTime last = new LocalDateTime(0);

        for (int i = 0; i < entities.length; i++) {
            LocalDateTime timestamp = MmcTimeUtils.toLocal(entities[i]);

            String timestampString;
            // Year is tested before date because a new year always means a new date. For example,
            // three times in one year, two on one day and the third on the next day, give the year
            // format, then the time format, then the date-time format.
            if (!sameYear(last, timestamp)) {
                timestampString = timestamp.toString(dateTimeYearFormat);
            } else if (!sameDate(last, timestamp)) {
                timestampString = timestamp.toString(dateTimeFormat);
            } else {
                timestampString = timestamp.toString(timeFormat);
            }

            axisLabels[i] = timestampString;
            last = timestamp;
        }
    }

    private boolean sameDate(LocalDateTime ts1, LocalDateTime ts2) {
        return ts1.toLocalDate().equals(ts2.toLocalDate());
    }

    private boolean sameYear(LocalDateTime ts1, LocalDateTime ts2) {
        return ts1.getYear() == ts2.getYear();
    }
}
