// Stand-in for MPAndroidChart's LineData, which no registry serves: the data of a line chart.
package com.github.mikephil.charting.data;

public class LineData extends ChartData<LineDataSet> {
}
