/* Stand-in for MPAndroidChart (not served by any registry): a chart's legend; the pie chart draws it as a list of colour squares and labels. */
package com.github.mikephil.charting.components;

public class Legend {
    /** Vertical alignment. */
    public enum LegendVerticalAlignment { TOP }

    /** Orientation. */
    public enum LegendOrientation { VERTICAL }

    private boolean enabled = true;

    /**
     * Ignored; the legend's place stays fixed.
     */
    public void setVerticalAlignment(LegendVerticalAlignment alignment) {
    }

    public void setOrientation(LegendOrientation orientation) {
    }

    /** Draw inside the chart. */
    public void setDrawInside(boolean inside) {
    }

    /** Shows or hides the legend. */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
