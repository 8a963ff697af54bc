package it.norsalio.aditechsrl.b4c.remote.view.chart;

import it.norsalio.aditechsrl.b4c.remote.R;
import it.norsalio.aditechsrl.b4c.remote.engine.model.AdlMeasureModel;

/**
 * Default parameters configuration for the charts.
 */
public enum B4cGraphViewParameters {
    /**
     * Arguments in order: model, precision, yMin, yMax, yLabels, xLabels, samples, chart colour,
     * value colour, isPdf, isContinuous.
     */
    Ekg(AdlMeasureModel.EkgMv, 1, -1.5f, 2.5f, 9, 4, 512,
            R.color.chart_primary, R.color.chart_value, false, true),
    EkgPdf(AdlMeasureModel.EkgMv, 1, -1.5f, 2.5f, 9, 10, 512,
            R.color.chart_primary, R.color.chart_value, true, true),
    /**
     * A yMin of -9600 and a yMax of 9600 give a symmetric range for the raw unpacked sample
     * values.
     */
    Auscultation(AdlMeasureModel.AuscultationAmp, 0, -9600.f, 9600.f, 9, 4, 8000,
            R.color.chart_primary, R.color.chart_value, false, true),
    AuscultationPdf(AdlMeasureModel.AuscultationAmp, 0, -9600.f, 9600.f, 9, 8, 8000,
            R.color.chart_primary, R.color.chart_value, true, true),
    /**
     * A samples value of 1 means one entry per X unit, which suits the non-continuous, timestamped
     * series.
     */
    HeartRate(AdlMeasureModel.HeartRateBpm, 0, 0.f, 250.f, 11, 8, 1, R.color.chart_primary,
            R.color.chart_value, false, false),
    BloodPressureSystolic(AdlMeasureModel.BloodPressureSystolicMmHg, 0, 50.f, 250.f, 11, 5, 1,
            R.color.chart_primary, R.color.chart_value, false, false),
    BloodPressureDiastolic(AdlMeasureModel.BloodPressureDiastolicMmHg, 0, 50.f, 250.f, 11, 5, 1,
            R.color.chart_secondary, R.color.chart_value, false, false),
    PulseOximetry(AdlMeasureModel.OxygenPartialPressurePerc, 0, 80.f, 100.f, 11, 5, 1,
            R.color.chart_primary, R.color.chart_value, false, false),
    Temperature(AdlMeasureModel.TemperatureC, 1, 35.f, 45.f, 11, 5, 1,
            R.color.chart_primary, R.color.chart_value, false, false);


    final public AdlMeasureModel model;
    final int precision;
    final float yAxisMaximum;
    final float yAxisMinimum;
    final int yLabelsCount;
    /**
     * Public so callers can size or position views in X label units.
     */
    final public int xLabelsCount;
    final int samples;
    final int maxInViewPort;
    final int chartColor;
    final int valueColor;
    final boolean isPdf;
    final boolean isContinuous;
    final int divider;
    final String xLabelsSuffix;

    /**
     * Create a new {@link B4cGraphViewParameters} for the specified {@link AdlMeasureModel}.
     *
     * @param model           Model associated with the data set.
     * @param precision       Decimal precisions.
     * @param yAxisMinimum    Y axis minimum.
     * @param yAxisMaximum    Y axis maximum.
     * @param yLabelsCount    Y axis labels count.
     * @param xLabelsCount    X axis labels count.
     * @param samples         Number of samples per X axis unit.
     * @param chartColor      Chart color resource ID.
     * @param valueColor      Value representation color resource ID.
     * @param isPdf           Whether the representation is for a PDF.
     * @param isContinuous    Whether the representation is for a continuous chart.
     * @param divider         X value divider
     * @param xLabelsSuffix   X labels suffix;
     */
    B4cGraphViewParameters(AdlMeasureModel model, int precision, float yAxisMinimum,
                           float yAxisMaximum, int yLabelsCount, int xLabelsCount, int samples,
                           int chartColor, int valueColor, boolean isPdf, boolean isContinuous,
                           int divider, String xLabelsSuffix) {
        this.model = model;
        this.precision = precision;
        this.yAxisMaximum = yAxisMaximum;
        this.yAxisMinimum = yAxisMinimum;
        this.yLabelsCount = yLabelsCount;
        this.xLabelsCount = xLabelsCount;
        this.samples = samples;
        // Derived value; for example 4 * 512 = 2048 entries are visible at once for Ekg.
        this.maxInViewPort = xLabelsCount * samples;
        this.chartColor = chartColor;
        this.valueColor = valueColor;
        this.isPdf = isPdf;
        this.isContinuous = isContinuous;
        // The divider must be non-zero, because format() and addEntries divide by it.
        this.divider = divider;
        this.xLabelsSuffix = xLabelsSuffix;
    }

    /**
     * Create a new {@link B4cGraphViewParameters} for the specified {@link AdlMeasureModel}.
     *
     * @param model           Model associated with the data set.
     * @param precision       Decimal precisions.
     * @param yAxisMinimum    Y axis minimum.
     * @param yAxisMaximum    Y axis maximum.
     * @param yLabelsCount    Y axis labels count.
     * @param xLabelsCount    X axis labels count.
     * @param samples         Number of samples per X axis unit.
     * @param chartColor      Chart color resource ID.
     * @param valueColor      Value representation color resource ID.
     * @param isPdf           Whether the representation is for a PDF.
     * @param isContinuous    Whether the representation is for a continuous chart.
     */
    B4cGraphViewParameters(AdlMeasureModel model, int precision, float yAxisMinimum,
                           float yAxisMaximum, int yLabelsCount, int xLabelsCount, int samples,
                           int chartColor, int valueColor, boolean isPdf, boolean isContinuous) {
        this.model = model;
        this.precision = precision;
        this.yAxisMaximum = yAxisMaximum;
        this.yAxisMinimum = yAxisMinimum;
        this.yLabelsCount = yLabelsCount;
        this.xLabelsCount = xLabelsCount;
        this.samples = samples;
        this.maxInViewPort = xLabelsCount * samples;
        this.chartColor = chartColor;
        this.valueColor = valueColor;
        this.isPdf = isPdf;
        this.isContinuous = isContinuous;
        // The short constructor fixes the divider at 1 and the X label suffix at "s".
        this.divider = 1;
        this.xLabelsSuffix = "s";
    }
}
