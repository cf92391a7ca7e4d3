/* Stand-in for MPAndroidChart (not served by any registry): turns an x-axis value into its label (see components.h#a(IAxisValueFormatter)). */
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.h;

public interface IAxisValueFormatter {
    String getFormattedValue(float value, h axis);
}
