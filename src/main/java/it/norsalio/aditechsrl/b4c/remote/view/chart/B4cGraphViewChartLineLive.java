package it.norsalio.aditechsrl.b4c.remote.view.chart;

import android.content.Context;

import com.github.mikephil.charting.charts.LineChart;

import timber.log.Timber;

/**
 * Chart style used to represent live data.
 */
public class B4cGraphViewChartLineLive extends B4cGraphViewChartLine {
    /**
     * Configuration and style set for a line chart used to represent a live measurement.
     *
     * @param chart      The chart where data will be shown.
     * @param context    Application context.
     * @param parameters The chart configuration.
     */
    public B4cGraphViewChartLineLive(LineChart chart, Context context,
                                     B4cGraphViewParameters parameters) {
        super(chart, context, parameters);
    }

    /**
     * Configure the chart style.
     */
    @Override
    protected void setupChart() {
        Timber.d("setupChart called");
        chart.getDescription().setEnabled(false);
        // Live charts do not respond to touch, so the viewport moves only through code.
        chart.setTouchEnabled(false);
        chart.setScaleEnabled(false);
        chart.setDoubleTapToZoomEnabled(false);
        chart.setDrawGridBackground(false);
    }

    /**
     * Customize the chart legend.
     */
    @Override
    protected void customizeLegend() {
        Timber.d("customizeLegend called");
        chart.getLegend().setEnabled(false);
    }

    /**
     * Configure the chart axes.
     */
    @Override
    protected void setupAxes() {
        super.setupAxes();
        chart.getAxisRight().setEnabled(false);
        // The X axis is hidden, so the formatter set by setupXAxis has no visible effect on live
        // charts.
        chart.getXAxis().setEnabled(false);
    }
}
