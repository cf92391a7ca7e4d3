/* Stand-in for MPAndroidChart (not served by any registry): line data set: colours, line width, dash and dot radius are drawn. */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class m extends DataSet<Entry> implements ILineDataSet {
    private int circleColor = android.graphics.Color.GRAY;
    private float lineWidth = 1f;
    private float circleRadius = 4f;
    private float[] dash;

    public m(List<Entry> entries, String label) {
        super(entries, label);
    }

    /** Line colour. */
    public void c(int color) {
        colors.clear();
        colors.add(color);
    }

    /** Dot colour. */
    public void g(int color) {
        circleColor = color;
    }

    /** Role not shown by the caller; not drawn. */
    public void d(float value) {
    }

    /** Line width in dp. */
    public void c(float width) {
        lineWidth = width;
    }

    /** Dashed line: dash length, gap, phase (dp). */
    public void a(float length, float gap, float phase) {
        dash = new float[]{length, gap, phase};
    }

    /** Dot radius in dp. */
    public void a(float radius) {
        circleRadius = radius;
    }

    /** Smooth curve (the stand-in draws straight segments). */
    public void a(boolean smooth) {
    }

    /** Value formatter (values are not drawn). */
    public void a(IValueFormatter formatter) {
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
