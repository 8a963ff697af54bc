package it.norsalio.aditechsrl.b4c.remote.view.chart;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;

import it.norsalio.aditechsrl.b4c.remote.R;
import it.norsalio.aditechsrl.b4c.remote.engine.model.AdlMeasure;
import it.norsalio.aditechsrl.b4c.remote.utils.AdlMeasureUtils;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

import timber.log.Timber;

/**
 * Data set for line chart view.
 */
public class B4cDataSetLine extends LineDataSet {
    /**
     * One timestamp per entry, kept only for non-continuous sets, so index i matches the entry at
     * x = i.
     */
    private final List<DateTime> timestamps = new ArrayList<>();
    private final Context context;
    final B4cGraphViewParameters parameters;

    /**
     * Create a new {@link B4cDataSetLine} configured from the chart parameters.
     *
     * @param yValues    Y values.
     * @param label      Line label.
     * @param context    Application context.
     * @param parameters Chart configuration.
     */
    public B4cDataSetLine(List<Entry> yValues, String label, Context context,
                          B4cGraphViewParameters parameters) {
        super(yValues, label);
        this.context = context;
        this.parameters = parameters;
        // Runs from the constructor, so a subclass override of config() sees this class's fields
        // already assigned.
        config();
    }

    /**
     * Configure the data set.
     */
    void config() {
        Timber.d("config called for data set %s", getLabel());
        setColor(ContextCompat.getColor(context, R.color.chart_primary));
        setValueTextColor(ContextCompat.getColor(context, R.color.chart_primary));
        setLineWidth(B4cGraphViewChart.LINE_WIDTH_NORMAL);
        setHighlightEnabled(false);
        // Continuous sets carry many samples per X unit, so circles and value labels are turned
        // off to keep the line readable.
        if (parameters.isContinuous) {
            setDrawCircles(false);
            setDrawValues(false);
        } else {
            setDrawCircles(true);
            setCircleHoleRadius(1);
            setCircleRadius(3);
            setValueTextSize(B4cGraphViewChart.TEXT_SIZE);
            setValueFormatter(new ValueFormatter() {
                @Override
                public String getFormattedValue(float value) {
                    // Zero is shown as a bare "0" instead of going through the precision
                    // formatting.
                    if (value == 0.f)
                        return String.valueOf(0);
                    return AdlMeasureUtils.showValue(String.valueOf(value), parameters.model);
                }
            });
        }
    }

    /**
     * @return A copy of entry's timestamps
     */
    DateTime[] getTimestamps() {
        // Returns a new array, so a formatter keeps the labels it was built with; the chart builds
        // a new one after adding entries.
        return timestamps.toArray(new DateTime[0]);
    }

    /**
     * Clears all entries and their timestamps.
     */
    @Override
    public void clear() {
        // Timestamps are cleared before the entries so the two lists stay the same length.
        timestamps.clear();
        super.clear();
    }

    /**
     * Add an entry to this data set.
     *
     * @param measure an {@link AdlMeasure} to add to data set.
     */
    void addEntry(AdlMeasure measure) {
        Timber.d("addEntry called");
        if (measure == null)
            return;
        if (parameters.isContinuous) {
            short[] values;
            switch (measure.measureModel) {
                // Each unpacked sample becomes one entry; for example a raw value of 128 maps to
                // 128 * -18.3 / 128 / 1000 = -0.0183.
                case EkgMv:
                    values = AdlMeasureUtils.unwrap(measure.value);
                    for (short value : values)
                        addEntry(new Entry(getEntryCount(), value * -18.3f / 128 / 1000));
                    break;
                case HeartRateBpm:
                    addEntry(new Entry(getEntryCount(), Float.parseFloat(measure.value)));
                    break;
                case AuscultationAmp:
                    values = AdlMeasureUtils.unwrap(measure.value);
                    for (short value : values)
                        addEntry(new Entry(getEntryCount(), value));
                    break;
                default:
                    Timber.w("Unhandled continuous measure model %s", measure.measureModel);
            }
        } else {
            // The timestamp is added before the entry so its index lines up with the new entry's X
            // value.
            timestamps.add(measure.when);
            // Float.parseFloat throws on a non-numeric value; the timestamp has already been
            // stored by then.
            addEntry(new Entry(getEntryCount(), Float.parseFloat(measure.value)));
        }
    }
}
