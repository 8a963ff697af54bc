package it.norsalio.aditechsrl.b4c.remote.view.chart;

import android.content.Context;
import android.graphics.Bitmap;

import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;

import it.norsalio.aditechsrl.b4c.remote.R;
import it.norsalio.aditechsrl.b4c.remote.engine.model.AdlMeasureModel;

import java.util.EnumMap;

import timber.log.Timber;

/**
 * Abstract class that represents the basic functionality common to all
 * the chart views (line, pie, ecc...):
 * <ul>
 * <li> handles its associated {@link ChartData} for a {@link Chart} and its {@link DataSet}s,
 * allowing to add new entries and redraw the chart or add a new measure type and
 * automatically add a {@link DataSet} to the chart.</li>
 * </ul>
 */
public abstract class B4cGraphViewChart<T extends Chart<?>, V extends DataSet<?>, Z extends ChartData<?>> {
    /**
     * Padding added at both ends of the X axis of non-continuous charts, so the first and last
     * points are not clipped.
     */
    static final float EXTRA_OFFSET = 0.25f;
    static final float LINE_WIDTH_NORMAL = 1.2f;
    static final int TEXT_SIZE = 12;
    static final int TEXT_SIZE_SMALL = 11;
    protected final T chart;
    protected final Context context;
    protected final EnumMap<AdlMeasureModel, V> dataSetsMap;

    /**
     * B4C generic graph view.
     *
     * @param chart      The chart where data will be shown.
     * @param context    Application context.
     * @param parameters The chart configuration.
     */
    public B4cGraphViewChart(T chart, Context context,
                             B4cGraphViewParameters parameters) {
        this.chart = chart;
        this.context = context;
        this.parameters = parameters;
        // One data set per measure model; EnumMap iterates in enum declaration order.
        dataSetsMap = new EnumMap<>(AdlMeasureModel.class);
        // Order matters: the chart data must exist before setupChart and setupAxes run. These are
        // abstract calls made from the constructor, so subclass fields that are not yet
        // initialised read as defaults here.
        createAndSetChartData();
        setupChart();
        setupAxes();
    }

    /**
     * Assigned in the constructor before the abstract setup calls, so those calls can read it.
     */
    protected final B4cGraphViewParameters parameters;

    /**
     * Chart data.
     */
    protected Z data;

    /**
     * Must assign data and attach it to the chart; destroy() relies on chart.getData() being
     * non-null.
     */
    protected abstract void createAndSetChartData();

    /**
     * Configure the chart style.
     */
    protected abstract void setupChart();

    /**
     * Customize the chart legend.
     */
    protected abstract void customizeLegend();

    /**
     * Configure the chart axes.
     */
    protected abstract void setupAxes();

    /**
     * Configure X axis values formatter.
     * Subclasses will used the appropriate formatter
     * (e.g. a time formatter for {@link B4cGraphViewChartLine}.)
     *
     * @param defaultDataSet Default data set, used to precompute formatter values if necessary.
     */
    protected abstract void setupXAxis(V defaultDataSet);

    /**
     * Creates a data set associated to a {@link AdlMeasureModel}.
     *
     * @param model Model to create data. Each measure model corresponds to one data set.
     * @return The created {@link DataSet} instance, to allow for any chart-specific
     * additional configuration.
     */
    public abstract V createDataSet(AdlMeasureModel model);

    /**
     * Remove the data set associated to the specified model.
     *
     * @param model Model associated with the data set like {@link AdlMeasureModel}.
     */
    public abstract void removeDataSet(AdlMeasureModel model);

    /**
     * Adds the data set associated to the specified measureType from {@link AdlMeasureModel enum}
     * to the chart.
     * The data set is configured for the current chart.
     *
     * @param model Measure model, linked to a data set.
     */
    public abstract void addDataSet(AdlMeasureModel model);

    /**
     * Create the label that be used to display a data set associated to a
     * particular measure type.
     *
     * @param model The measure model.
     * @return The data set label.
     */
    protected String createDataSetLabel(AdlMeasureModel model) {
        Timber.d("createDataSetLabel called");
        String unit;
        // Builds a label of the form "short name[unit]"; auscultation gets a name with no unit.
        switch (model) {
            case EkgMv:
                unit = context.getString(R.string.measure_type_ekg_short) + "[" +
                        context.getString(R.string.measure_unit_mv) + "]";
                break;
            case BloodPressureDiastolicMmHg:
            case BloodPressureSystolicMmHg:
                unit = context.getString(R.string.metering_template_pre_short) + "[" +
                        context.getString(R.string.measure_unit_mmhg) + "]";
                break;
            case HeartRateBpm:
                unit = context.getString(R.string.measure_type_hrt_short) + "[" +
                        context.getString(R.string.measure_unit_bpm) + "]";
                break;
            case HeartRateVariabilityMs:
                unit = context.getString(R.string.measure_type_hrv_short) + "[" +
                        context.getString(R.string.measure_unit_ms) + "]";
                break;
            case VentilationRateBpm:
                unit = context.getString(R.string.measure_type_brt_short) + "[" +
                        context.getString(R.string.measure_unit_acm) + "]";
                break;
            case TemperatureC:
                unit = context.getString(R.string.measure_type_tmp_short) + "[" +
                        context.getString(R.string.measure_unit_cel) + "]";
                break;
            case OxygenPartialPressurePerc:
                unit = context.getString(R.string.measure_type_oxy_short) + "[" +
                        context.getString(R.string.measure_unit_perc) + "]";
                break;
            case AuscultationAmp:
                unit = context.getString(R.string.measure_type_aus_short);
                break;
            default:
                unit = context.getString(R.string.measure_unit_default) + "[" +
                        context.getString(R.string.measure_unit_default) + "]";
                break;
        }
        return unit;
    }

    /**
     * Perform cleanup of data sets and chart.
     */
    public void destroy() {
        // Unlike clearData(), this does not recreate the data sets, so the chart is left empty
        // afterwards.
        dataSetsMap.clear();
        chart.getData().clearValues();
        chart.clear();
    }

    /**
     * Clears all data values by recreating all data sets.
     */
    public void clearData() {
        Timber.d("clearData called");
        // The keys are copied to an array first, because removeDataSet changes the map while the
        // keys are being iterated.
        AdlMeasureModel[] models = dataSetsMap.keySet().toArray(AdlMeasureModel.EMPTY_ARRAY);
        for (AdlMeasureModel model : models)
            removeDataSet(model);
        // Data sets are re-added in enum order, which can differ from the order they were first
        // added in.
        for (AdlMeasureModel model : models)
            addDataSet(model);
        chart.invalidate();
    }

    /**
     * Turning off touch also turns off dragging and scrolling of the viewport.
     */
    public void enableScrolling(boolean enable) {
        Timber.d("enableScrolling called");
        chart.setTouchEnabled(enable);
    }

    /**
     * Get a Bitmap with the rendered chart.
     *
     * @return The current chart state.
     */
    public Bitmap exportChart() {
        Timber.d("exportChart called");
        return chart.getChartBitmap();
    }

    /**
     * Obtain the data set object associated to the specified measure model.
     *
     * @param model Measure model linked to a data set.
     */
    public V getDataSet(AdlMeasureModel model) {
        // Returns null when no data set has been added for the model.
        return dataSetsMap.get(model);
    }
}
