/*
 * A bar chart data set with no added fields or methods; its constructor only hands the entries and
 * label to BarDataSet.
 */
package it.norsalio.aditechsrl.b4c.remote.view.chart;

import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

import java.util.List;

public class B4cDataSetBar extends BarDataSet {
    public B4cDataSetBar(List<BarEntry> yValues, String label) {
        super(yValues, label);
    }
}
