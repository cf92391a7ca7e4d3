/* Stand-in for MPAndroidChart (not served by any registry): pie chart drawn as coloured slices, a hole with the centre text, and the legend. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.animation.EasingFunction;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.List;

/**
 * Draws the slices from rotationAngle by each clamped value's share, then the hole, the centre
 * text and a top-left legend list. Slice labels, values, selection and the transparent ring are
 * never drawn.
 */
public class PieChart extends Chart<PieData> {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float offsetLeft, offsetTop, offsetRight, offsetBottom;
    private CharSequence centerText;
    private boolean drawHole = true;
    private int holeColor = Color.WHITE;
    private float holeRadius = 50f;
    private float rotationAngle = 270f;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Ignored here. MPAndroidChart would switch the slice values to percentages, but this chart
     * draws no values.
     */
    public void setUsePercentValues(boolean enabled) {
    }

    /** Extra offsets (dp) around the pie. */
    public void setExtraOffsets(float left, float top, float right, float bottom) {
        offsetLeft = left;
        offsetTop = top;
        offsetRight = right;
        offsetBottom = bottom;
    }

    public void setDragDecelerationFrictionCoef(float coef) {
    }

    public void setCenterText(CharSequence text) {
        centerText = text;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        drawHole = enabled;
    }

    public void setHoleColor(int color) {
        holeColor = color;
    }

    /**
     * The translucent ring that MPAndroidChart draws around the hole is never drawn here, so its
     * colour, alpha and radius setters do nothing.
     */
    public void setTransparentCircleColor(int color) {
    }

    public void setTransparentCircleAlpha(int alpha) {
    }

    /** Hole radius, in percent of the pie radius. */
    public void setHoleRadius(float percent) {
        holeRadius = percent;
    }

    public void setTransparentCircleRadius(float percent) {
    }

    /** Angle (degrees) where the first slice starts; 0 is the right-hand horizontal. */
    public void setRotationAngle(float angle) {
        rotationAngle = angle;
    }

    public void setRotationEnabled(boolean enabled) {
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
    }

    public void setDrawSliceText(boolean enabled) {
    }

    /**
     * The listener is dropped, so it is never called, unlike MPAndroidChart, which reports tapped
     * slices to it.
     */
    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
    }

    /** Opening animation; the stand-in draws the final state at once. */
    public void animateY(int durationMillis, EasingFunction easing) {
        invalidate();
    }

    /** Highlights the given values (null: none); the stand-in draws no highlights. */
    public void highlightValues(Highlight[] highlights) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null) {
            return;
        }
        PieDataSet set = data.getDataSet();
        List<PieEntry> entries = set.getEntries();
        float total = 0;
        for (PieEntry e : entries) {
            total += Math.max(0f, e.getY());
        }
        float left = dp(offsetLeft), top = dp(offsetTop);
        float w = getWidth() - left - dp(offsetRight), h = getHeight() - top - dp(offsetBottom);
        float radius = Math.min(w, h) / 2f;
        float cx = left + w / 2f, cy = top + h / 2f;
        RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
        paint.setStyle(Paint.Style.FILL);
        float angle = rotationAngle;
        for (int i = 0; i < entries.size() && total > 0; i++) {
            float sweep = 360f * Math.max(0f, entries.get(i).getY()) / total;
            paint.setColor(set.getColor(i));
            canvas.drawArc(oval, angle, sweep, true, paint);
            angle += sweep;
        }
        if (drawHole) {
            paint.setColor(holeColor);
            canvas.drawCircle(cx, cy, radius * holeRadius / 100f, paint);
        }
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(dp(13));
        paint.setColor(Color.BLACK);
        if (centerText != null) {
            String[] lines = centerText.toString().split("\n");
            float y = cy - (lines.length - 1) * paint.getTextSize() / 2f + paint.getTextSize() / 3f;
            for (String line : lines) {
                canvas.drawText(line, cx, y, paint);
                y += paint.getTextSize();
            }
        }
        if (getLegend().isEnabled()) {
            paint.setTextAlign(Paint.Align.LEFT);
            paint.setTextSize(dp(10));
            float y = dp(4);
            for (int i = 0; i < entries.size(); i++) {
                paint.setColor(set.getColor(i));
                canvas.drawRect(dp(4), y, dp(12), y + dp(8), paint);
                paint.setColor(Color.DKGRAY);
                canvas.drawText(String.valueOf(entries.get(i).getLabel()), dp(16), y + dp(8), paint);
                y += dp(12);
            }
        }
    }
}
