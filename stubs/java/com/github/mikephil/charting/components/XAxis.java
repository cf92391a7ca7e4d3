/* Stand-in for MPAndroidChart (not served by any registry): a chart's x axis; its formatter gives the labels drawn under the points. */
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

public class XAxis {
    /** Axis position. */
    public enum XAxisPosition { BOTTOM }

    private IAxisValueFormatter formatter;

    public void setPosition(XAxisPosition position) {
    }

    /** Grid lines (true on the line chart, false on the bar chart; the stand-in draws none). */
    public void setDrawGridLines(boolean enabled) {
    }

    /** Step between labels. */
    public void setGranularity(float granularity) {
    }

    /** Use the step between labels. */
    public void setGranularityEnabled(boolean enabled) {
    }

    /** Label formatter. */
    public void setValueFormatter(IAxisValueFormatter formatter) {
        this.formatter = formatter;
    }

    /** Axis maximum (the stand-in spaces the points evenly). */
    public void setAxisMaximum(float max) {
    }

    /** Axis minimum (the stand-in spaces the points evenly). */
    public void setAxisMinimum(float min) {
    }

    /** Label for x: the formatter's text, or the number itself. */
    public String getLabel(float x) {
        return formatter != null ? formatter.getFormattedValue(x, this) : String.valueOf((int) x);
    }
}
