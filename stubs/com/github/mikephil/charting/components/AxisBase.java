// Stand-in for MPAndroidChart's AxisBase, which no registry serves: an axis's range, labels, grid
// and formatter.
package com.github.mikephil.charting.components;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.ValueFormatter;

public abstract class AxisBase extends ComponentBase {
    private ValueFormatter valueFormatter = new ValueFormatter() { };
    private boolean drawGridLines = true;
    private int gridColor = Color.LTGRAY;
    private int axisLineColor = Color.GRAY;
    private int labelCount = 6;
    private boolean forceLabels;
    private float granularity;
    private float spaceMin, spaceMax;
    private Float axisMinimum, axisMaximum;

    /** The axis range: the set minimum and maximum, else the data's, widened by the spaces. */
    public float[] range(float dataMin, float dataMax) {
        // This stub's YAxis adds no padding, while MPAndroidChart's YAxis by default widens its
        // range by 10% above and 10% below.
        float min = axisMinimum != null ? axisMinimum : dataMin - spaceMin;
        float max = axisMaximum != null ? axisMaximum : dataMax + spaceMax;
        // Equal bounds become min to min + 1 here, while MPAndroidChart widens both ends, giving
        // min − 1 to max + 1.
        return new float[]{min, max > min ? max : min + 1f};
    }

    /** Label positions between min and max: labelCount evenly spread when forced, else round steps. */
    public float[] labels(float min, float max) {
        if (labelCount < 2)
            return labelCount == 1 ? new float[]{min} : new float[0];
        float step = (max - min) / (labelCount - 1);
        if (forceLabels) {
            float[] values = new float[labelCount];
            for (int i = 0; i < labelCount; i++)
                values[i] = min + i * step;
            return values;
        }
        step = Math.max(step, granularity);
        float first = (float) Math.ceil(min / step) * step;
        float[] values = new float[(int) Math.floor((max - first) / step) + 1];
        for (int i = 0; i < values.length; i++)
            values[i] = first + i * step;
        return values;
    }

    public ValueFormatter getValueFormatter() { return valueFormatter; }
    public void setValueFormatter(ValueFormatter formatter) { valueFormatter = formatter; }
    public boolean isDrawGridLinesEnabled() { return drawGridLines; }
    public void setDrawGridLines(boolean enabled) { drawGridLines = enabled; }
    public int getGridColor() { return gridColor; }
    public void setGridColor(int color) { gridColor = color; }
    public int getAxisLineColor() { return axisLineColor; }
    public void setAxisLineColor(int color) { axisLineColor = color; }
    public void setGranularity(float granularity) { this.granularity = granularity; }
    public void setSpaceMin(float space) { spaceMin = space; }
    public void setSpaceMax(float space) { spaceMax = space; }
    public void setAxisMinimum(float min) { axisMinimum = min; }
    public void setAxisMaximum(float max) { axisMaximum = max; }

    public void setLabelCount(int count, boolean force) {
        labelCount = count;
        forceLabels = force;
    }
}
