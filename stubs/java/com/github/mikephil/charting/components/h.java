/* Stand-in for MPAndroidChart (not served by any registry): a chart's x axis; its formatter gives the labels drawn under the points. */
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

public class h {
    /** Axis position. */
    public enum a_2 { BOTTOM }

    private IAxisValueFormatter formatter;

    public void a(a_2 position) {
    }

    /** Role not shown by the caller (true on the line chart, false on the bar chart). */
    public void a(boolean enabled) {
    }

    /** Step between labels. */
    public void a(float granularity) {
    }

    /** Use the step between labels. */
    public void b(boolean enabled) {
    }

    /** Label formatter. */
    public void a(IAxisValueFormatter formatter) {
        this.formatter = formatter;
    }

    /** Axis maximum (the stand-in spaces the points evenly). */
    public void c(float max) {
    }

    /** Axis minimum (the stand-in spaces the points evenly). */
    public void b(float min) {
    }

    /** Label for x: the formatter's text, or the number itself. */
    public String getLabel(float x) {
        return formatter != null ? formatter.getFormattedValue(x, this) : String.valueOf((int) x);
    }
}
