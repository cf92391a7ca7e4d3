/* Stand-in for MPAndroidChart (not served by any registry): line data: a list of line data sets. */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class LineData {
    private final List<ILineDataSet> dataSets;

    public LineData(List<ILineDataSet> dataSets) {
        this.dataSets = dataSets;
    }

    public List<ILineDataSet> getDataSets() {
        return dataSets;
    }

    /** Largest x of all entries. */
    public float getXMax() {
        float max = -Float.MAX_VALUE;
        for (ILineDataSet set : dataSets) {
            for (Entry e : ((DataSet<?>) set).getEntries()) {
                max = Math.max(max, e.getX());
            }
        }
        return max;
    }

    /** Smallest x of all entries. */
    public float getXMin() {
        float min = Float.MAX_VALUE;
        for (ILineDataSet set : dataSets) {
            for (Entry e : ((DataSet<?>) set).getEntries()) {
                min = Math.min(min, e.getX());
            }
        }
        return min;
    }
}
