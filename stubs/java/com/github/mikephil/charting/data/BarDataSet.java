/* Stand-in for MPAndroidChart (not served by any registry): bar data set. */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

public class BarDataSet extends DataSet<BarEntry> implements IBarDataSet {
    public BarDataSet(List<BarEntry> entries, String label) {
        super(entries, label);
    }

    /** Bar colours. */
    public void setColors(int[] barColors) {
        colors.clear();
        for (int c : barColors) {
            colors.add(c);
        }
    }

    /** Colour of the bar shadows (not drawn). */
    public void setBarShadowColor(int color) {
    }
}
