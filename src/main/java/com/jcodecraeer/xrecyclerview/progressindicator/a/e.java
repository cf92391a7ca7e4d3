package com.jcodecraeer.xrecyclerview.progressindicator.a;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

public class e extends s {

    int[] a = {255, 255, 255, 255, 255, 255, 255, 255, 255};

    @Override
    public void a(Canvas canvas, Paint paint) {

        float radius = (d() - 4 * 4) / 6f;
        float mPaddingLeft = d() / 2 - (radius * 2 + 4);
        float mPaddingTop = d() / 2 - (radius * 2 + 4);

        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                canvas.save();

                float translateX = radius * 2 * j + mPaddingLeft + j * 4;
                float translateY = radius * 2 * i + mPaddingTop + i * 4;
                canvas.translate(translateX, translateY);
                paint.setAlpha(a[i * 3 + j]);
                canvas.drawCircle(0, 0, radius, paint);
                canvas.restore();
            }
        }
    }

    @Override
    public List<Animator> a() {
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
                    a[index] = (int) animation.getAnimatedValue();
                    f();
                }
            });
            scaleAnim.start();
            animators.add(scaleAnim);
        }
        return animators;
    }
}
