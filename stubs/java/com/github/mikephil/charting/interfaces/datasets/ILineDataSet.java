/* Stand-in for MPAndroidChart (not served by any registry): a line data set, as line data lists it. */
package com.github.mikephil.charting.interfaces.datasets;

public interface ILineDataSet {
}
