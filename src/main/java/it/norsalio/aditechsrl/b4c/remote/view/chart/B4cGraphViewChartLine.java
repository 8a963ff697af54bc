package it.norsalio.aditechsrl.b4c.remote.view.chart;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.formatter.ValueFormatter;

import it.norsalio.aditechsrl.b4c.remote.engine.model.AdlMeasure;
import it.norsalio.aditechsrl.b4c.remote.engine.model.AdlMeasureModel;
import it.norsalio.aditechsrl.b4c.remote.utils.AdlMeasureUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.Locale;

import timber.log.Timber;

/**
 * Configuration and style set for a line chart.
 */
public abstract class B4cGraphViewChartLine extends B4cGraphViewChart<LineChart, B4cDataSetLine,
        LineData> {
    /**
     * B4C generic line graph view.
     *
     * @param chart      The chart where data will be shown.
     * @param context    Application context.
     * @param parameters The chart configuration.
     */
    public B4cGraphViewChartLine(LineChart chart, Context context,
                                 B4cGraphViewParameters parameters) {
        super(chart, context, parameters);
    }

    @Override
    protected void createAndSetChartData() {
        data = new LineData();
        // The same LineData instance is reused for the life of the chart; data sets are added to
        // it and removed from it.
        chart.setData(data);
    }

    @Override
    protected void setupAxes() {
        Timber.d("setupAxes called");
        YAxis yAxisL = chart.getAxisLeft();
        yAxisL.setValueFormatter(new ValueFormatter() {
            @Override
            public String getAxisLabel(float value, AxisBase axis) {
                // Zero is labelled "0" rather than being formatted to the configured precision.
                if (value == 0.f)
                    return String.valueOf(0);
                return AdlMeasureUtils.showValue(String.valueOf(value), parameters.precision);
            }
        });
        yAxisL.setTextSize(TEXT_SIZE_SMALL);
        yAxisL.setTextColor(ContextCompat.getColor(context, parameters.valueColor));
        yAxisL.setAxisMaximum(parameters.yAxisMaximum);
        yAxisL.setAxisMinimum(parameters.yAxisMinimum);
        yAxisL.setDrawGridLines(true);
        yAxisL.setGridColor(ContextCompat.getColor(context, parameters.chartColor));
        yAxisL.setAxisLineColor(ContextCompat.getColor(context, parameters.chartColor));
        yAxisL.setLabelCount(parameters.yLabelsCount, true);
        if (!parameters.isContinuous) {
            XAxis xAxis = chart.getXAxis();
            xAxis.setSpaceMax(EXTRA_OFFSET);
            xAxis.setSpaceMin(EXTRA_OFFSET);
        }
        // Using the same value for the minimum and the maximum fixes the visible width at
        // xLabelsCount * samples entries.
        chart.setVisibleXRangeMaximum(parameters.maxInViewPort);
        chart.setVisibleXRangeMinimum(parameters.maxInViewPort);
    }

    /**
     * Offset added to the X axis labels of continuous charts.
     */
    protected int offset = 0;

    @Override
    protected void setupXAxis(B4cDataSetLine defaultDataSet) {
        Timber.d("setupXAxis called");
        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(parameters.isPdf);
        xAxis.setGranularity(1.f);
        if (parameters.isContinuous)
            xAxis.setValueFormatter(new ValueFormatter() {
                @Override
                public String getFormattedValue(float value) {
                    return B4cGraphViewChartLine.this.format(value);
                }
            });
        else
            xAxis.setValueFormatter(new B4cTimestampFormatter(defaultDataSet.getTimestamps(),
                    context));
    }

    @Override
    public B4cDataSetLine createDataSet(AdlMeasureModel model) {
        Timber.d("createDataSet called");
        // The entries argument is null; the library then starts the data set with an empty list.
        return new B4cDataSetLine(null, createDataSetLabel(model), context, parameters);
    }

    /**
     * Remove the data set associated to the specified model.
     *
     * @param model Model associated with the data set like {@link AdlMeasureModel}.
     */
    @Override
    public void removeDataSet(AdlMeasureModel model) {
        Timber.d("removeDataSet called");
        B4cDataSetLine dataSet = dataSetsMap.remove(model);
        data.removeDataSet(dataSet);
        dataSetsMap.remove(model);
    }

    /**
     * Adds the data set associated to the specified measureType from {@link AdlMeasureModel enum}
     * to the chart.
     * The data set is configured for the current chart.
     *
     * @param model Measure model, linked to a data set.
     */
    @Override
    public void addDataSet(AdlMeasureModel model) {
        Timber.d("addDataSet called");
        B4cDataSetLine dataSet = createDataSet(model);
        data.addDataSet(dataSet);
        // The key comes from the model argument, so every data set is stored under its own
        // model.
        dataSetsMap.put(model, dataSet);
        // Only the data set for the chart's own model drives the X axis formatter.
        if (model.equals(parameters.model))
            setupXAxis(dataSet);
        customizeLegend();
    }

    /**
     * Update the X labels offset and reconfigure the X axis.
     *
     * @param model  Model associated with the data set like {@link AdlMeasureModel}.
     * @param offset Offset to add to the X labels.
     */
    public void setOffset(AdlMeasureModel model, int offset) {
        Timber.d("updateDataSet called");
        // A new data set is built only to pass to setupXAxis; it is never added to the chart or to
        // the map.
        B4cDataSetLine dataSet = createDataSet(model);
        // The offset must be set before setupXAxis so the new formatter reads the updated value.
        this.offset = offset;
        if (model.equals(parameters.model))
            setupXAxis(dataSet);
    }

    /**
     * Clears all data values from all data sets.
     */
    @Override
    public void clearData() {
        // The offset is reset first because clearData re-adds the data sets, and that can rebuild
        // the X axis formatter.
        offset = 0;
        super.clearData();
    }

    /**
     * Add series of {@link AdlMeasure} values to the chart.
     *
     * @param moveViewToX If the viewport should be moved to the end of the data.
     * @param measures    Series of {@link AdlMeasure} to show in the charts.
     * @see LineChart
     */
    public void addEntries(boolean moveViewToX, AdlMeasure... measures) {
        Timber.d("addEntries called");
        if (measures == null || measures.length == 0) {
            Timber.w("Trying to add null or empty data array");
            return;
        }
        int labelCount = 0;
        for (AdlMeasure measure : measures)
            if (measure != null) {
                B4cDataSetLine dataSet = getDataSet(measure.measureModel);
                if (dataSet != null) {
                    dataSet.addEntry(measure);
                    // Counts whole X units seen so far; for example 1024 samples at 512 per unit
                    // gives 2.
                    labelCount = Math.max(labelCount, dataSet.getEntryCount() / parameters.samples);
                }
            } else
                Timber.w("Try to add a null entry");
        // A timestamped chart's X labels are rebuilt from all the entries of its own data set.
        B4cDataSetLine modelDataSet = getDataSet(parameters.model);
        if (!parameters.isContinuous && modelDataSet != null)
            setupXAxis(modelDataSet);
        XAxis xAxis = chart.getXAxis();
        if (parameters.isPdf) {
            xAxis.setAxisMinimum(0);
            // A PDF chart uses a fixed axis of xLabelsCount * samples, for example 10 * 512 = 5120
            // entries.
            xAxis.setAxisMaximum(parameters.xLabelsCount * parameters.samples);
            // For example, EkgPdf with divider 1 gives 10 / 1 + 1 = 11 labels.
            xAxis.setLabelCount(parameters.xLabelsCount / parameters.divider + 1, true);
        } else
            xAxis.setLabelCount(Math.min(parameters.xLabelsCount + 1, labelCount), true);
        // Both notifications are needed: one recomputes the data bounds and the other recomputes
        // the chart layout.
        data.notifyDataChanged();
        chart.notifyDataSetChanged();
        // The visible range is set again after the data changes, because the library recomputes
        // the scale then.
        chart.setVisibleXRangeMaximum(parameters.maxInViewPort);
        chart.setVisibleXRangeMinimum(parameters.maxInViewPort);
        if (moveViewToX)
            chart.moveViewToX(data.getEntryCount());
        else
            chart.moveViewToX(0);
    }

    /**
     * Add a single value to the chart.
     *
     * @param moveViewToX If viewport should be moved to the end of the data.
     * @param measure     {@link AdlMeasure} to convert to an entry for {@link LineChart}.
     * @see LineChart
     */
    public void addEntry(boolean moveViewToX, AdlMeasure measure) {
        Timber.d("addEntry called");
        if (measure == null) {
            Timber.w("Trying to forward null measure");
            return;
        }
        B4cDataSetLine dataSet = getDataSet(measure.measureModel);
        if (dataSet == null) {
            Timber.w("No data set available for %s", measure);
            return;
        }
        dataSet.addEntry(measure);
        if (!parameters.isContinuous && measure.measureModel.equals(parameters.model))
            setupXAxis(dataSet);
        XAxis xAxis = chart.getXAxis();
        // Here the +1 is added after the min, unlike in addEntries, where it is applied before the
        // min.
        xAxis.setLabelCount(Math.min(parameters.xLabelsCount,
                dataSet.getEntryCount() / parameters.samples) + 1, true);
        data.notifyDataChanged();
        chart.notifyDataSetChanged();
        chart.setVisibleXRangeMaximum(parameters.maxInViewPort);
        chart.setVisibleXRangeMinimum(parameters.maxInViewPort);
        if (moveViewToX)
            chart.moveViewToX(data.getEntryCount());
        else
            chart.moveViewToX(0);
    }

    /**
     * Add a single value to the chart.
     * This version causes to move automatically the viewport to the last X value.
     *
     * @param measure {@link AdlMeasure} to convert to an entry for {@link LineChart}.
     * @see LineChart
     */
    public void addEntry(AdlMeasure measure) {
        addEntry(true, measure);
    }

    /**
     * Format x values for the view.
     *
     * @param value X value.
     * @return Format x Value.
     */
    private String format(float value) {
        // A new formatter is built on every call, so a change of default locale shows up in the
        // next label.
        NumberFormat format = NumberFormat.getInstance(Locale.getDefault());
        format.setMinimumFractionDigits(0);
        format.setMaximumFractionDigits(1);
        format.setRoundingMode(RoundingMode.HALF_UP);
        // Negative X values are clamped to 0 so padding before the first entry is not labelled as
        // negative time.
        if (value < 0)
            value = 0;
        // For example, Ekg with x = 1536 gives 1536 / 1 / 512 + 0 = 3, shown as "3s".
        return format.format(new BigDecimal(value / parameters.divider / parameters.samples
                + (float) offset)) + parameters.xLabelsSuffix;
    }

    /**
     * Move to a specific position of the viewport.
     *
     * @param where Position where viewport.
     */
    public void moveTo(int where) {
        Timber.d("moveTo called");
        // X positions greater than or equal to the entry count are ignored and only logged.
        if (where < data.getEntryCount())
            chart.moveViewToX(where);
        else
            Timber.w("Max entry count reached");
    }
}
