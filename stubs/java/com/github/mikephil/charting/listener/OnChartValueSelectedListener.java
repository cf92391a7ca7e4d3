/* Stand-in for MPAndroidChart (not served by any registry): value-selection listener of a chart. */
package com.github.mikephil.charting.listener;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

public interface OnChartValueSelectedListener {
    /** A value was selected. */
    void onValueSelected(Entry e, Highlight h);

    /** Nothing is selected. */
    void onNothingSelected();
}
