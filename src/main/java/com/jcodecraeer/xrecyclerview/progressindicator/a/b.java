package com.jcodecraeer.xrecyclerview.progressindicator.a;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

public class b extends s {
    float a = 1f;
    float b;

    @Override
    public void a(Canvas canvas, Paint mPaint) {
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(3);

        float translateX = d() / 2;
        float translateY = e() / 2;

        canvas.translate(translateX, translateY);
        canvas.scale(a, a);
        canvas.rotate(b);
        RectF rectF = new RectF(-translateX + 12, -translateY + 12, 0 + translateX - 12, 0 + translateY - 12);
        canvas.drawArc(rectF, -45, 270, false, mPaint);
    }

    @Override
    public List<Animator> a() {
        List<Animator> animators = new ArrayList<>();
        ValueAnimator scaleAnimator = ValueAnimator.ofFloat(1f, 0.6f, 0.5f, 1f);
        scaleAnimator.setDuration(750);
        scaleAnimator.setRepeatCount(-1);
        scaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                a = (float) animation.getAnimatedValue();
                f();
            }
        });
        scaleAnimator.start();
        ValueAnimator rotateAnimator = ValueAnimator.ofFloat(0, 180, 360);
        rotateAnimator.setDuration(750);
        rotateAnimator.setRepeatCount(-1);
        rotateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                b = (float) animation.getAnimatedValue();
                f();
            }
        });
        rotateAnimator.start();
        animators.add(scaleAnimator);
        animators.add(rotateAnimator);
        return animators;
    }
}
