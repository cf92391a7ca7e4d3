/* Stand-in for MPAndroidChart (not served by any registry): base of the bar and line charts: the x axis and the marker. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;

public abstract class BarLineChartBase<T> extends Chart<T> {
    private final XAxis xAxis = new XAxis();

    public BarLineChartBase(Context context) {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    /** Pinch zoom (the stand-in does not zoom). */
    public void setPinchZoom(boolean enabled) {
    }

    /** Marker shown on a selected value (the stand-in selects nothing). */
    public void setMarker(MarkerView marker) {
    }
}
