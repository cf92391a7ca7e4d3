/* Stand-in for MPAndroidChart (not served by any registry): bar data set. */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

public class b extends DataSet<BarEntry> implements IBarDataSet {
    public b(List<BarEntry> entries, String label) {
        super(entries, label);
    }

    /** Bar colours. */
    public void a(int[] barColors) {
        colors.clear();
        for (int c : barColors) {
            colors.add(c);
        }
    }

    /** A second colour whose role the caller does not show; not drawn. */
    public void a(int color) {
    }
}
