/*
 * Draws a single open ring that pulses in size and spins, as a loading indicator. createAnimation
 * starts two endlessly repeating animators whose listeners write the scale and angle fields and
 * request a redraw. draw reads those fields on each frame.
 */
package com.jcodecraeer.xrecyclerview.progressindicator.indicator;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

public class BallClipRotateIndicator extends BaseIndicatorController {
    float scaleFloat = 1f;
    float degrees;

    @Override
    public void draw(Canvas canvas, Paint mPaint) {
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(3);

        float translateX = getWidth() / 2;
        float translateY = getHeight() / 2;

        // Moves the origin to the view centre so the scale and rotation that follow pivot there.
        canvas.translate(translateX, translateY);
        canvas.scale(scaleFloat, scaleFloat);
        canvas.rotate(degrees);
        // Square inset 12 px from each edge in the centred frame; for a 100 by 100 view this is
        // -38 to 38 on both axes.
        RectF rectF = new RectF(-translateX + 12, -translateY + 12, 0 + translateX - 12, 0 + translateY - 12);
        // A 270-degree sweep from -45 degrees leaves a 90-degree gap, which is what makes the
        // rotation visible.
        canvas.drawArc(rectF, -45, 270, false, mPaint);
    }

    @Override
    public List<Animator> createAnimation() {
        List<Animator> animators = new ArrayList<>();
        ValueAnimator scaleAnimator = ValueAnimator.ofFloat(1f, 0.6f, 0.5f, 1f);
        scaleAnimator.setDuration(750);
        scaleAnimator.setRepeatCount(-1);
        scaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scaleFloat = (float) animation.getAnimatedValue();
                postInvalidate();
            }
        });
        scaleAnimator.start();
        ValueAnimator rotateAnimator = ValueAnimator.ofFloat(0, 180, 360);
        rotateAnimator.setDuration(750);
        rotateAnimator.setRepeatCount(-1);
        rotateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                degrees = (float) animation.getAnimatedValue();
                postInvalidate();
            }
        });
        rotateAnimator.start();
        animators.add(scaleAnimator);
        animators.add(rotateAnimator);
        return animators;
    }
}
