/*
 * Marker for an MPAndroidChart chart that shows the highlighted entry's value as a whole number in
 * a TextView and sits above and to the left of the touched point.
 */
package com.dalvinia.kaokaoba.app.view;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Utils;
import com.dalvinia.kaokaoba.R;

/**
 * 自定义标记View
 */
public class MyMarkerView extends MarkerView {

    private TextView contentView;
    public MyMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
        // The layout passed in must contain a TextView with this id for refreshContent to have
        // somewhere to write.
        contentView = (TextView) findViewById(R.id.tvContent);
    }


    // callbacks every time the MarkerView is redrawn, can be used to update the
    // content (user-interface)
    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // Candle entries show their high value and any other entry its y value; formatNumber with
        // 0 digits rounds to an integer and the true flag adds thousands separators.
        if (e instanceof CandleEntry) {

            CandleEntry ce = (CandleEntry) e;
            contentView.setText("" + Utils.formatNumber(ce.getHigh(), 0, true));
        } else {

            contentView.setText("" + Utils.formatNumber(e.getY(), 0, true));
        }

        super.refreshContent(e, highlight);
    }
    @Override
    public MPPointF getOffset() {
        //标记显示在点的左上方

        return new MPPointF(-(getWidth()), -getHeight());
    }
}
