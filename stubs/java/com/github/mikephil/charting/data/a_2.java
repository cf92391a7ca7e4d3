/* Stand-in for MPAndroidChart (not served by any registry): bar data: a list of bar data sets and the bar width. */
package com.github.mikephil.charting.data;

import java.util.List;

public class a_2 {
    private final List<com.github.mikephil.charting.d.b.a_2> dataSets;
    private float barWidth = 0.85f;

    public a_2(List<com.github.mikephil.charting.d.b.a_2> dataSets) {
        this.dataSets = dataSets;
    }

    public List<com.github.mikephil.charting.d.b.a_2> getDataSets() {
        return dataSets;
    }

    /** Bar width, as a share of the space per bar. */
    public void a(float width) {
        barWidth = width;
    }

    public float getBarWidth() {
        return barWidth;
    }
}
