package it.norsalio.aditechsrl.b4c.remote.view.chart;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.YAxis;

import timber.log.Timber;

/**
 * Line chart for stored data: it is scrollable and shows a legend inside the top-left corner.
 */
public class B4cGraphViewChartLineHistory extends B4cGraphViewChartLine {
    /**
     * B4C line graph view used to display stored data.
     *
     * @param chart      The chart where data will be shown.
     * @param context    Application context.
     * @param parameters The chart configuration.
     */
    public B4cGraphViewChartLineHistory(LineChart chart, Context context,
                                        B4cGraphViewParameters parameters) {
        super(chart, context, parameters);
    }

    @Override
    protected void setupChart() {
        Timber.d("setupChart called");
        chart.getDescription().setEnabled(false);
        chart.setTouchEnabled(true);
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
        Legend legend = chart.getLegend();
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        legend.setDrawInside(true);
        legend.setTextSize(TEXT_SIZE);
        legend.setTextColor(ContextCompat.getColor(context, parameters.valueColor));
        legend.setYOffset(-2.f);
        legend.setXOffset(5.f);
        legend.setYEntrySpace(0.f);
        legend.setEnabled(true);
    }

    /**
     * Configure the chart axes.
     */
    @Override
    protected void setupAxes() {
        super.setupAxes();
        // Only the left Y axis is used, so the right axis is hidden to avoid a second set of
        // labels.
        chart.getAxisRight().setEnabled(false);
    }

    /**
     * Zoom in the chart so to show only a part of the data.
     *
     * @param scaleX Scale factor.
     */
    public void enableZoom(float scaleX) {
        Timber.d("enableZoom called");
        // Scaling is allowed only when the factor is greater than 1.
        chart.setScaleEnabled(scaleX > 1.0f);
        chart.setPinchZoom(false);
        // For example, Ekg with scale 2 gives 4 * 512 / 2 = 1024 visible entries.
        chart.setVisibleXRangeMinimum(parameters.maxInViewPort / scaleX);
        // This assumes the span is max + |min|, which is correct only when min is not positive;
        // for Ekg it gives (2.5 + 1.5) / 2 = 2.
        chart.setVisibleYRangeMinimum((parameters.yAxisMaximum +
                Math.abs(parameters.yAxisMinimum)) / scaleX, YAxis.AxisDependency.LEFT);
    }

    /**
     * Reset the chart zoom, centering on the given X label.
     */
    public void resetZoom(int labelCount) {
        Timber.d("resetZoom called");
        // The label index is converted to an X value by multiplying by samples; the zoom is reset
        // to 1.
        chart.zoomAndCenterAnimated(1, 1, labelCount * parameters.samples, 0.f,
                YAxis.AxisDependency.LEFT, 0);
    }

}
