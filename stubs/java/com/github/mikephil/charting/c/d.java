/* Stand-in for MPAndroidChart (not served by any registry): a highlighted value (the selection listener's type; MyMarkerView writes it highlight.Highlight). */
package com.github.mikephil.charting.c;

public class d {
}
