/* Stand-in for MPAndroidChart (not served by any registry): line data set: colours, line width, dash and dot radius are drawn. */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class LineDataSet extends DataSet<Entry> implements ILineDataSet {
    private int circleColor = android.graphics.Color.GRAY;
    private float lineWidth = 1f;
    private float circleRadius = 4f;
    private float[] dash;

    public LineDataSet(List<Entry> entries, String label) {
        super(entries, label);
    }

    /** Line colour. */
    public void setColor(int color) {
        colors.clear();
        colors.add(color);
    }

    /** Dot colour. */
    public void setCircleColor(int color) {
        circleColor = color;
    }

    /** Width of the highlight line (not drawn). */
    public void setHighlightLineWidth(float width) {
    }

    /** Line width in dp. */
    public void setLineWidth(float width) {
        lineWidth = width;
    }

    /** Dashed line: dash length, gap, phase (dp). */
    public void enableDashedLine(float length, float gap, float phase) {
        dash = new float[]{length, gap, phase};
    }

    /** Dot radius in dp. */
    public void setCircleRadius(float radius) {
        circleRadius = radius;
    }

    /** Smooth curve (the stand-in draws straight segments). */
    public void setDrawCubic(boolean smooth) {
    }

    /** Value formatter (values are not drawn). */
    public void setValueFormatter(IValueFormatter formatter) {
    }

    public int getCircleColor() {
        return circleColor;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public float getCircleRadius() {
        return circleRadius;
    }

    /** {length, gap, phase}, or null for a solid line. */
    public float[] getDash() {
        return dash;
    }
}
