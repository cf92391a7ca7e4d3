/* Stand-in for MPAndroidChart (not served by any registry): pie data set; only the slice colours are drawn. */
package com.github.mikephil.charting.data;

import java.util.List;

public class q extends DataSet<PieEntry> {
    /** Where the values are placed. */
    public enum a_2 { OUTSIDE_SLICE }

    public q(List<PieEntry> entries, String label) {
        super(entries, label);
    }

    /** Slice colours, in slice order. */
    public void a(List<Integer> sliceColors) {
        colors.clear();
        colors.addAll(sliceColors);
    }

    /** Space between slices (not drawn). */
    public void c(float space) {
    }

    /** How far a selected slice stands out (not drawn). */
    public void d(float shift) {
    }

    /** Value-line setting (not drawn). */
    public void e(float value) {
    }

    /** Value-line setting (not drawn). */
    public void f(float value) {
    }

    /** Value-line setting (not drawn). */
    public void g(float value) {
    }

    /** Value-line colour (not drawn). */
    public void a(int color) {
    }

    /** Value position (values are not drawn). */
    public void a(a_2 position) {
    }
}
