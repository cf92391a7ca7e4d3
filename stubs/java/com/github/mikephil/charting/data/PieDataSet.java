/* Stand-in for MPAndroidChart (not served by any registry): pie data set; only the slice colours are drawn. */
package com.github.mikephil.charting.data;

import java.util.List;

public class PieDataSet extends DataSet<PieEntry> {
    /** Where the values are placed. */
    public enum ValuePosition { OUTSIDE_SLICE }

    public PieDataSet(List<PieEntry> entries, String label) {
        super(entries, label);
    }

    /** Slice colours, in slice order. */
    public void setColors(List<Integer> sliceColors) {
        colors.clear();
        colors.addAll(sliceColors);
    }

    /** Space between slices (not drawn). */
    public void setSliceSpace(float space) {
    }

    /** How far a selected slice stands out (not drawn). */
    public void setSelectionShift(float shift) {
    }

    /** Where the value line starts, in percent of the radius (not drawn). */
    public void setValueLinePart1OffsetPercentage(float value) {
    }

    /** Length of the value line's first part (not drawn). */
    public void setValueLinePart1Length(float value) {
    }

    /** Length of the value line's second part (not drawn). */
    public void setValueLinePart2Length(float value) {
    }

    /** Value-line colour (not drawn). */
    public void setValueLineColor(int color) {
    }

    /** Value position (values are not drawn). */
    public void setYValuePosition(ValuePosition position) {
    }
}
