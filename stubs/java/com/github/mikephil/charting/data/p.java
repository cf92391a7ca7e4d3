/* Stand-in for MPAndroidChart (not served by any registry): pie data: one pie data set. */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.IValueFormatter;

public class p {
    private final q dataSet;

    public p(q dataSet) {
        this.dataSet = dataSet;
    }

    public q getDataSet() {
        return dataSet;
    }

    /** Value formatter (values are not drawn). */
    public void a(IValueFormatter formatter) {
    }

    /** Value text size (values are not drawn). */
    public void b(float size) {
    }

    /** Value text colour (values are not drawn). */
    public void b(int color) {
    }
}
