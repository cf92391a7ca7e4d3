/* Stand-in for MPAndroidChart (not served by any registry): a chart's legend; the pie chart draws it as a list of colour squares and labels. */
package com.github.mikephil.charting.components;

public class e {
    /** Vertical alignment. */
    public enum f { TOP }

    /** Orientation. */
    public enum d { VERTICAL }

    private boolean enabled = true;

    public void a(f alignment) {
    }

    public void a(d orientation) {
    }

    /** Draw inside the chart. */
    public void a(boolean inside) {
    }

    /** Shows or hides the legend. */
    public void c(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
