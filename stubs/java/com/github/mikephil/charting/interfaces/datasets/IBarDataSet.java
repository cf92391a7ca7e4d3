/* Stand-in for MPAndroidChart (not served by any registry): a bar data set, as bar data lists it. */
package com.github.mikephil.charting.interfaces.datasets;

public interface IBarDataSet {
}
