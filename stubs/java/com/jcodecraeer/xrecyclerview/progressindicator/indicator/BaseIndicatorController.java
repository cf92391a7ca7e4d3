/*
 * Stand-in for XRecyclerView's progress-indicator base (see XRecyclerView): what the app's own
 * indicators (BallClipRotateIndicator, BallClipRotateMultipleIndicator, BallGridBeatIndicator)
 * draw with: getWidth()/getHeight() the size, postInvalidate() asks for a redraw.
 */
package com.jcodecraeer.xrecyclerview.progressindicator.indicator;

import android.animation.Animator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import java.util.List;

public abstract class BaseIndicatorController {
    private View target;

    public void setTarget(View target) {
        this.target = target;
    }

    public int getWidth() {
        return target == null ? 0 : target.getWidth();
    }

    public int getHeight() {
        return target == null ? 0 : target.getHeight();
    }

    /**
     * Redraws with invalidate(), not the library's postInvalidate(), so call this on the UI
     * thread.
     */
    public void postInvalidate() {
        if (target != null) {
            target.invalidate();
        }
    }

    public abstract void draw(Canvas canvas, Paint paint);

    public abstract List<Animator> createAnimation();
}
