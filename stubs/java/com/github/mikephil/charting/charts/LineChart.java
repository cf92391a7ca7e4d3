/* Stand-in for MPAndroidChart (not served by any registry): line chart drawn as evenly spaced points joined by lines, with their x-axis labels below. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

/**
 * Each data set is drawn directly in onDraw: points sit evenly spaced by index, not placed by x
 * value as in MPAndroidChart; y is scaled from zero to that set's own largest value (at least 1),
 * with negatives drawn at the baseline; straight segments, dots, x labels.
 */
public class LineChart extends BarLineChartBase<LineData> {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineData getLineData() {
        return data;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null) {
            return;
        }
        float labelHeight = dp(16);
        for (ILineDataSet s : data.getDataSets()) {
            LineDataSet set = (LineDataSet) s;
            List<Entry> entries = set.getEntries();
            if (entries.isEmpty()) {
                continue;
            }
            float max = 1f;
            for (Entry e : entries) {
                max = Math.max(max, e.getY());
            }
            float radius = dp(set.getCircleRadius());
            float height = getHeight() - labelHeight - 2 * radius;
            float slot = getWidth() / (float) entries.size();
            float[] xs = new float[entries.size()];
            float[] ys = new float[entries.size()];
            for (int i = 0; i < entries.size(); i++) {
                xs[i] = slot * i + slot / 2f;
                ys[i] = radius + height - height * Math.max(0f, entries.get(i).getY()) / max;
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(dp(set.getLineWidth()));
            paint.setColor(set.getColor(0));
            float[] dash = set.getDash();
            paint.setPathEffect(dash == null ? null : new DashPathEffect(new float[]{dp(dash[0]), dp(dash[1])}, dp(dash[2])));
            for (int i = 1; i < xs.length; i++) {
                canvas.drawLine(xs[i - 1], ys[i - 1], xs[i], ys[i], paint);
            }
            paint.setPathEffect(null);
            paint.setStyle(Paint.Style.FILL);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(dp(10));
            for (int i = 0; i < xs.length; i++) {
                paint.setColor(set.getCircleColor());
                canvas.drawCircle(xs[i], ys[i], radius, paint);
                paint.setColor(Color.DKGRAY);
                canvas.drawText(getXAxis().getLabel(entries.get(i).getX()), xs[i], getHeight() - dp(4), paint);
            }
        }
    }
}
