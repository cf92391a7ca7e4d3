/* Stand-in for MPAndroidChart (not served by any registry): value formatter, turns a data value into its label. */
package com.github.mikephil.charting.b;

import com.github.mikephil.charting.data.Entry;

public interface f {
    String a(float value, Entry entry, int dataSetIndex, com.github.mikephil.charting.g.j viewPortHandler);
}
