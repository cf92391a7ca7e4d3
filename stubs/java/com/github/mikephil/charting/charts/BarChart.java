/* Stand-in for MPAndroidChart (not served by any registry): bar chart drawn as evenly spaced bars with their x-axis labels below. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

import java.util.List;

public class BarChart extends BarLineChartBase<BarData> {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * These five setters ignore their argument in this stub. In MPAndroidChart they cap how many
     * values get labels, draw shadows behind bars, allow vertical zoom, fill the grid background
     * and pad the x axis so whole bars fit.
     */
    public void setMaxVisibleValueCount(int count) {
    }

    public void setDrawBarShadow(boolean enabled) {
    }

    public void setScaleYEnabled(boolean enabled) {
    }

    public void setDrawGridBackground(boolean enabled) {
    }

    public void setFitBars(boolean enabled) {
    }

    /** Opening animation over the given time; the stand-in draws the final state at once. */
    public void animateY(int durationMillis) {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null || data.getDataSets().isEmpty()) {
            return;
        }
        BarDataSet set = (BarDataSet) data.getDataSets().get(0);
        List<BarEntry> entries = set.getEntries();
        if (entries.isEmpty()) {
            return;
        }
        float max = 1f;
        for (BarEntry e : entries) {
            max = Math.max(max, e.getY());
        }
        float labelHeight = dp(16);
        float height = getHeight() - labelHeight;
        float slot = getWidth() / (float) entries.size();
        float barWidth = slot * data.getBarWidth();
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(dp(10));
        for (int i = 0; i < entries.size(); i++) {
            BarEntry e = entries.get(i);
            float cx = slot * i + slot / 2f;
            paint.setColor(set.getColor(i));
            canvas.drawRect(cx - barWidth / 2f, height - height * Math.max(0f, e.getY()) / max, cx + barWidth / 2f, height, paint);
            paint.setColor(Color.DKGRAY);
            canvas.drawText(getXAxis().getLabel(e.getX()), cx, getHeight() - dp(4), paint);
        }
    }
}
