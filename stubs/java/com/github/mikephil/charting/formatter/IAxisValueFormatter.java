/* Stand-in for MPAndroidChart (not served by any registry): turns an x-axis value into its label (see XAxis#setValueFormatter). */
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.XAxis;

public interface IAxisValueFormatter {
    String getFormattedValue(float value, XAxis axis);
}
