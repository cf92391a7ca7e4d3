/* Stand-in for MPAndroidChart (not served by any registry): a chart's description text (never drawn by the stand-in). */
package com.github.mikephil.charting.components;

public class Description {
    /** Shows or hides the description. */
    public void setEnabled(boolean enabled) {
    }
}
