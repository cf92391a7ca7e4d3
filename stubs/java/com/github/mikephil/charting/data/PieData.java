/* Stand-in for MPAndroidChart (not served by any registry): pie data: one pie data set. */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.IValueFormatter;

public class PieData {
    private final PieDataSet dataSet;

    public PieData(PieDataSet dataSet) {
        this.dataSet = dataSet;
    }

    public PieDataSet getDataSet() {
        return dataSet;
    }

    /** Value formatter (values are not drawn). */
    public void setValueFormatter(IValueFormatter formatter) {
    }

    /** Value text size (values are not drawn). */
    public void setValueTextSize(float size) {
    }

    /** Value text colour (values are not drawn). */
    public void setValueTextColor(int color) {
    }
}
