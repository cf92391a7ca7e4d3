/*
 * Draws a three-by-three grid of circles whose opacity beats out of step. createAnimation starts
 * nine endless animators, one per circle, each with its own duration and start delay. Each one
 * writes its own slot of alphas and requests a redraw, and draw paints each circle with its slot's
 * alpha.
 */
package com.jcodecraeer.xrecyclerview.progressindicator.indicator;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

public class BallGridBeatIndicator extends BaseIndicatorController {

    /**
     * One alpha per circle in row-major order, at index row*3+column, starting fully opaque.
     */
    int[] alphas = {255, 255, 255, 255, 255, 255, 255, 255, 255};

    @Override
    public void draw(Canvas canvas, Paint paint) {

        // The radius leaves room for four 4 px gaps across the width; e.g. width 100 gives
        // (100-16)/6 = 14.
        float radius = (getWidth() - 4 * 4) / 6f;
        float mPaddingLeft = getWidth() / 2 - (radius * 2 + 4);
        // Top padding also comes from the width, so the grid is laid out as if the view were
        // square; with width 100 both paddings are 50-32 = 18, putting centres at 18, 50 and 82.
        float mPaddingTop = getWidth() / 2 - (radius * 2 + 4);

        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                canvas.save();

                float translateX = radius * 2 * j + mPaddingLeft + j * 4;
                float translateY = radius * 2 * i + mPaddingTop + i * 4;
                canvas.translate(translateX, translateY);
                paint.setAlpha(alphas[i * 3 + j]);
                canvas.drawCircle(0, 0, radius, paint);
                canvas.restore();
            }
        }
    }

    @Override
    public List<Animator> createAnimation() {
        List<Animator> animators = new ArrayList<>();
        int[] durations = {960, 930, 1190, 1130, 1340, 940, 1200, 820, 1190};
        int[] delays = {360, 400, 680, 410, 710, -150, -120, 10, 320};
        for (int i = 0; i < 9; i++) {
            final int index = i;
            ValueAnimator scaleAnim = ValueAnimator.ofInt(255, 168, 255);
            scaleAnim.setDuration(durations[i]);
            scaleAnim.setRepeatCount(-1);
            scaleAnim.setStartDelay(delays[i]);
            scaleAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    alphas[index] = (int) animation.getAnimatedValue();
                    postInvalidate();
                }
            });
            scaleAnim.start();
            animators.add(scaleAnim);
        }
        return animators;
    }
}
