/*
 * Maps chart x values to text labels, one label per whole x starting at 1. The list is kept by
 * reference.
 */
package com.dalvinia.kaokaoba.app.utils;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.util.ArrayList;

/**
 * X 轴标签: the entry at x = 1 shows the first label.
 */
public class LabelAxisFormatter implements IAxisValueFormatter {
    private final ArrayList<String> labels;

    public LabelAxisFormatter(ArrayList<String> labels) {
        this.labels = labels;
    }

    @Override
    public String getFormattedValue(float value, XAxis axis) {
        // Truncates, then shifts down by one. For example, x = 1.0 gives labels[0] and x = 2.7
        // gives labels[1]. An x below 1, or past the end of the list, gives an empty label.
        int index = (int) value - 1;
        return index >= 0 && index < labels.size() ? labels.get(index) : "";
    }
}
