/* Stand-in for MPAndroidChart (not served by any registry): one candle; getHigh() is its high value. */
package com.github.mikephil.charting.data;

public class CandleEntry extends Entry {
    public CandleEntry(float x, float high) {
        // Here y is the high; MPAndroidChart uses the high-low midpoint.
        super(x, high);
    }

    /** The high value. */
    public float getHigh() {
        return getY();
    }
}
