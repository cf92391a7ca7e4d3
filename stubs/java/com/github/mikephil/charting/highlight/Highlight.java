/* Stand-in for MPAndroidChart (not served by any registry): a highlighted value, as MyMarkerView names it; the same type as c.d. */
package com.github.mikephil.charting.highlight;

public class Highlight extends com.github.mikephil.charting.c.d {
}
