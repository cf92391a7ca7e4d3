/* Stand-in for MPAndroidChart (not served by any registry): percent value formatter ("12.5 %"). */
package com.github.mikephil.charting.b;

import com.github.mikephil.charting.data.Entry;

import java.text.DecimalFormat;

public class g implements f {
    private final DecimalFormat format = new DecimalFormat("###,###,##0.0");

    public g() {
    }

    @Override
    public String a(float value, Entry entry, int dataSetIndex, com.github.mikephil.charting.g.j viewPortHandler) {
        return format.format(value) + " %";
    }
}
