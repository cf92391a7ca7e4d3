/*
 * Draws two pairs of arcs, an outer pair turning one way and a smaller inner pair turning the
 * other, both pulsing in size. createAnimation starts endless one-second scale and rotation
 * animators that store their values in the fields and request a redraw. draw applies those values
 * to both pairs.
 */
package com.jcodecraeer.xrecyclerview.progressindicator.indicator;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

public class BallClipRotateMultipleIndicator extends BaseIndicatorController {
    float scaleFloat = 1;
    float degrees;

    @Override
    public void draw(Canvas canvas, Paint paint) {
        paint.setStrokeWidth(3);
        paint.setStyle(Paint.Style.STROKE);

        float translateX = getWidth() / 2;
        float translateY = getHeight() / 2;
        // Saved so the outer pair's transform can be undone before the inner pair sets up its own.
        canvas.save();
        canvas.translate(translateX, translateY);
        canvas.scale(scaleFloat, scaleFloat);
        canvas.rotate(degrees);
        float[] rotateAngles = {135, -45};
        for (int i = 0; i < 2; i++) {
            RectF rectF = new RectF(-translateX + 12, -translateY + 12, translateX - 12, translateY - 12);
            // Two 90-degree arcs at 135 and -45 degrees sit opposite each other, with two
            // 90-degree gaps between them.
            canvas.drawArc(rectF, rotateAngles[i], 90, false, paint);
        }
        canvas.restore();
        canvas.translate(translateX, translateY);
        canvas.scale(scaleFloat, scaleFloat);
        // The negative angle makes the inner pair counter-rotate against the outer one.
        canvas.rotate(-degrees);
        float[] reverseAngles = {225, 45};
        for (int i = 0; i < 2; i++) {
            // Half-extents divided by 1.8 shrink the inner box; for a 100 by 100 view, 50/1.8 is
            // about 27.78, giving roughly -15.78 to 15.78.
            RectF rectF = new RectF(-translateX / 1.8f + 12, -translateY / 1.8f + 12, translateX / 1.8f - 12, translateY / 1.8f - 12);
            canvas.drawArc(rectF, reverseAngles[i], 90, false, paint);
        }
    }

    @Override
    public List<Animator> createAnimation() {
        List<Animator> animators = new ArrayList<>();
        ValueAnimator scaleAnimator = ValueAnimator.ofFloat(1f, 0.6f, 1f);
        scaleAnimator.setDuration(1000);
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
        rotateAnimator.setDuration(1000);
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
