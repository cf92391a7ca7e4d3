/* Stand-in for MagicIndicator (not served by any registry): a line under the selected title. */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.Interpolator;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

public class LinePagerIndicator extends View implements IPagerIndicator {
    /** The line is setLineWidth wide. */
    public static final int MODE_EXACTLY = 2;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private View selectedTitle;
    private float lineHeight;
    private float lineWidth;
    private float roundRadius;

    public LinePagerIndicator(Context context) {
        super(context);
    }

    /**
     * The mode is ignored; the line is always drawn as in MODE_EXACTLY.
     */
    public void setMode(int mode) {
    }

    public void setLineHeight(float lineHeight) {
        this.lineHeight = lineHeight;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public void setRoundRadius(float roundRadius) {
        this.roundRadius = roundRadius;
    }

    /** Interpolator of the line's moving start (the stand-in does not animate). */
    public void setStartInterpolator(Interpolator interpolator) {
    }

    /** Interpolator of the line's moving end (the stand-in does not animate). */
    public void setEndInterpolator(Interpolator interpolator) {
    }

    /** Line colour (the first one). */
    public void setColors(Integer... colors) {
        // Only the first colour is used; the library blends between colours.
        paint.setColor(colors[0]);
    }

    @Override
    public void onPageSelected(View selectedTitle) {
        this.selectedTitle = selectedTitle;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (selectedTitle == null) {
            return;
        }
        float center = (selectedTitle.getLeft() + selectedTitle.getRight()) / 2f;
        RectF line = new RectF(center - lineWidth / 2f, getHeight() - lineHeight, center + lineWidth / 2f, getHeight());
        canvas.drawRoundRect(line, roundRadius, roundRadius, paint);
    }
}
