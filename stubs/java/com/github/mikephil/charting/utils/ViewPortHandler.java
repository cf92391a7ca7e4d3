/* Stand-in for MPAndroidChart (not served by any registry): the chart's drawing area, passed to value formatters. */
package com.github.mikephil.charting.utils;

public class ViewPortHandler {
}
