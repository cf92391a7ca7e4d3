/* Stand-in for MPAndroidChart (not served by any registry): value-selection listener of a chart. */
package com.github.mikephil.charting.e;

import com.github.mikephil.charting.data.Entry;

public interface d {
    /** A value was selected. */
    void a(Entry e, com.github.mikephil.charting.c.d highlight);

    /** Nothing is selected. */
    void a();
}
