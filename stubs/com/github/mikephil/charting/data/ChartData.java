// Stand-in for MPAndroidChart's ChartData, which no registry serves: the data sets of one chart and
// the bounds over all their entries.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public abstract class ChartData<T extends DataSet<? extends Entry>> {
    private final List<T> dataSets = new ArrayList<>();
    private float xMin, xMax, yMin, yMax;

    /**
     * A null set is added here and then throws in the bounds pass; MPAndroidChart ignores a null
     * set.
     */
    public void addDataSet(T set) {
        dataSets.add(set);
        notifyDataChanged();
    }

    public boolean removeDataSet(T set) {
        boolean removed = dataSets.remove(set);
        notifyDataChanged();
        return removed;
    }

    public void clearValues() {
        dataSets.clear();
        notifyDataChanged();
    }

    public List<T> getDataSets() {
        return dataSets;
    }

    public int getEntryCount() {
        int count = 0;
        for (T set : dataSets)
            count += set.getEntryCount();
        return count;
    }

    /** Recomputes the bounds after entries were added or removed; all zero when there is none. */
    public void notifyDataChanged() {
        xMin = yMin = Float.MAX_VALUE;
        xMax = yMax = -Float.MAX_VALUE;
        for (T set : dataSets)
            if (set.getEntryCount() > 0) {
                xMin = Math.min(xMin, set.getXMin());
                xMax = Math.max(xMax, set.getXMax());
                yMin = Math.min(yMin, set.getYMin());
                yMax = Math.max(yMax, set.getYMax());
            }
        if (xMin > xMax)
            xMin = xMax = yMin = yMax = 0f;
    }

    public float getXMin() { return xMin; }
    public float getXMax() { return xMax; }
    public float getYMin() { return yMin; }
    public float getYMax() { return yMax; }
}
