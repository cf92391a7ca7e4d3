/* Stand-in for MPAndroidChart (not served by any registry): a highlighted value (the selection listener's and the marker's type). */
package com.github.mikephil.charting.highlight;

public class Highlight {
}
