/*
 * Draws a circular progress ring made of a background circle, a gradient-stroked arc whose sweep
 * is the progress percentage, the percentage text in the centre and an optional line of text above
 * it. The constructors read styled attributes into fields and build the four paints. onLayout,
 * which needs the final size, sizes the arc rectangle and rotates the sweep gradient to the start
 * angle. onDraw takes the sweep from progress unless animating is on; in that case an animator
 * started at most once, from a layout, feeds sweepAngle and percentText, so setAnimating and
 * setAnimationParams must be called before the view is laid out.
 */
package com.dalvinia.kaokaoba.app.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.custom.sun.circleprogresslibrary.R;

public class CircleProgressView extends View {
    // 背景圆圈画笔
    Paint backgroundPaint;
    //圆弧画笔,进度
    Paint progressPaint;
    // 中心文字画笔,百分比
    Paint textPaint;
    //上部文字画笔
    Paint topTextPaint;

    //是否有动画
    private Boolean animating = false;
    //动画的开始值
    private int animationStartValue = 0;

    private String topText;//上部文字
    private int topTextColor;
    private float topTextSize;
    private int topTextStrokeWidth;

    /**
     * Degrees in canvas coordinates, where 0 points right and angles grow clockwise, so the fixed
     * 270 set by the constructor starts the arc at the top.
     */
    private int startAngle;//0,90,180,270
    /**
     * Recomputed in onDraw from progress, or by the animator while animating; e.g. progress 75
     * gives 360 × 0.75 = 270 degrees.
     */
    private int sweepAngle;
    private int radius;
    //圆弧区域
    RectF arcBounds;
    //视图宽度,高度
    private int viewWidth;
    private int viewHeight;

    private int progress;//进度
    private int backgroundColor;//外部颜色
    private int progressColor;//内部颜色
    private int strokeWidth;//内圈宽度
    private float textSize;//字体大小
    private int textColor;// 字体颜色
    private int textStrokeWidth;//字体宽度
    private long animationDuration;//动画时长
    /**
     * Set by each animator update and drawn in place of progress while animating is true.
     */
    private String percentText;//百分比
    //渐变颜色
    private int gradientStartColor;
    private int gradientMidColor;
    private int gradientEndColor;
    private int[] gradientColors;
    //进度动画,每个视图只启动一次
    private ValueAnimator animator;

    public CircleProgressView(Context context) {
        // Defaults come from the same attribute reading as a view inflated without attributes.
        this(context, null);
        initPaints();
    }

    public CircleProgressView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
        initPaints();
    }

    public CircleProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // get custom params
        TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.CircleProgressView);
        progress = t.getColor(R.styleable.CircleProgressView_cpv_progress, 0);
        strokeWidth = (int) t.getDimension(R.styleable.CircleProgressView_cpv_strokeWidth, 10);
        backgroundColor = t.getColor(R.styleable.CircleProgressView_cpv_backgroundColor, Color.GRAY);
        progressColor = t.getColor(R.styleable.CircleProgressView_cpv_progressColor,
                Color.GREEN);
        // The start position is not read from attributes: it is fixed to index 3, i.e. 270
        // degrees.
        setStartPosition(3);
        textSize = t.getDimension(R.styleable.CircleProgressView_cpv_textSize, 20);
        textColor = t.getColor(R.styleable.CircleProgressView_cpv_textColor, Color.BLACK);
        textStrokeWidth = (int) t.getDimension(R.styleable.CircleProgressView_cpv_textStrokeWidth, 5);
        topText = t.getString(R.styleable.CircleProgressView_cpv_topText);//默认空
        topTextSize = t.getDimension(R.styleable.CircleProgressView_cpv_topTextSize, 20);
        topTextColor = t.getColor(R.styleable.CircleProgressView_cpv_topTextColor, Color.BLACK);
        topTextStrokeWidth = (int) t.getDimension(R.styleable.CircleProgressView_cpv_topTextStrokeWidth, 5);

        gradientStartColor = t.getColor(R.styleable.CircleProgressView_cpv_gradientStartColor, Color.GREEN);//渐变,起始颜色,默认
        gradientMidColor = t.getColor(R.styleable.CircleProgressView_cpv_gradientMidColor, Color.YELLOW);//渐变,中间颜色,默认
        gradientEndColor = t.getColor(R.styleable.CircleProgressView_cpv_gradientEndColor, Color.RED);//渐变,结束颜色,默认

        // The paints are built only after all fields are read because they copy colours and sizes
        // from them.
        t.recycle();
        initPaints();
    }

    /**
     * 初始化起始角度
     *
     * @param position 0,1,2,3 对应 0,90,180,270 度
     */
    private void setStartPosition(int position) {
        // A value outside 0–3 matches no case and leaves startAngle unchanged.
        switch (position) {
            case 0:
                startAngle = 0;
                break;
            case 1:
                startAngle = 90;
                break;
            case 2:
                startAngle = 180;
                break;
            case 3:
                startAngle = 270;
                break;
        }
    }


    /**
     * 布局时执行,计算区域和渐变
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Width and height are only final at layout, so the arc rectangle and gradient centre are
        // computed here rather than in a constructor.
        viewWidth = getWidth();
        viewHeight = getHeight();
        // Inset by strokeWidth on every side so the stroke, centred on the path, stays inside the
        // view; e.g. a 200×200 view with stroke 10 gives the rectangle 10,10–190,190.
        arcBounds = new RectF(strokeWidth, strokeWidth, viewWidth - strokeWidth,
                viewHeight - strokeWidth);
        gradientColors = new int[]{gradientStartColor, gradientMidColor, gradientEndColor};
        // 以视图中心为原点的扫描渐变
        Shader mShader = new SweepGradient(viewWidth / 2, viewHeight / 2, gradientColors, null);
        Matrix matrix = new Matrix();
        // A sweep gradient starts at angle 0; rotating it by startAngle − 5 (265 for the fixed
        // start) puts the first colour slightly before the arc start, so the round cap reaching
        // behind the start point is drawn in the start colour and not in the end colour where the
        // gradient wraps.
        matrix.setRotate(startAngle - 5, viewWidth / 2, viewHeight / 2);
        mShader.setLocalMatrix(matrix);
        // Once a shader is set, it replaces the plain progressColor for drawing with this paint.
        progressPaint.setShader(mShader);
        //涉及到视图,再执行动画;再次布局时不重新开始
        if (animating && animator == null) startAnimation();
    }

    /**
     * Builds all four paints from the current field values; later changes to those fields reach
     * the paints only through a rebuild, except topTextColor, which onDraw re-applies in one case.
     */
    private void initPaints() {
        // 外圈
        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setDither(true);
        backgroundPaint.setColor(backgroundColor);
        backgroundPaint.setStrokeWidth(strokeWidth);
        backgroundPaint.setStyle(Paint.Style.STROKE);
        // 进度圆弧
        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setDither(true);
        progressPaint.setColor(progressColor);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        //百分比文字显示
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setDither(true);
        textPaint.setColor(textColor);
        textPaint.setStrokeWidth(textStrokeWidth);
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(textSize);
        textPaint.setStyle(Paint.Style.FILL);
        // Centre alignment makes the x passed to drawText the middle of the text, so viewWidth / 2
        // centres it horizontally.
        textPaint.setTextAlign(Paint.Align.CENTER);
        //上部文字显示
        topTextPaint = new Paint();
        topTextPaint.setAntiAlias(true);
        topTextPaint.setDither(true);
        topTextPaint.setColor(topTextColor);
        topTextPaint.setStrokeWidth(topTextStrokeWidth);
        topTextPaint.setAntiAlias(true);
        topTextPaint.setTextSize(topTextSize);
        topTextPaint.setStyle(Paint.Style.FILL);
        topTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 半径 ( Width/2-strokeWidth )
        radius = getWidth() / 2 - strokeWidth;
        // 画背景圆圈
        canvas.drawCircle(viewWidth / 2, viewHeight / 2, radius, backgroundPaint);
        if (!animating) { //不在动画中,才直接设置
            sweepAngle = (int) (360 * (progress / 100f));
        }
        //从startAngle(0,90,180,270)开始绘制sweepAngle度的圆弧,不连接圆心
        canvas.drawArc(arcBounds, startAngle, sweepAngle, false, progressPaint);
        //文字高度
        Paint.FontMetricsInt fmi = textPaint.getFontMetricsInt();
        //字体居中
        int baseline = (int) ((arcBounds.bottom + arcBounds.top - fmi.bottom - fmi.top) / 2) + 22;
        // 在圆圈中间显示百分比
        if (!animating) {
            canvas.drawText(progress + "%", viewWidth / 2, baseline, textPaint);
        } else {
            // While animating, the text follows the animator's latest value instead of progress,
            // so it counts up together with the arc.
            canvas.drawText(percentText + "%", viewWidth / 2, baseline, textPaint);
        }
        //顶部文字显示
        if (topText != null) {//默认空
            // Only for this one fixed string is the paint colour refreshed from topTextColor; any
            // other text keeps the colour the paint was built with.
            if ("\u70b9\u51fb\u91cd\u6d4b".equals(topText)) {//动态设置颜色
                topTextPaint.setColor(topTextColor);
            }
            // Drawn 18 pixels above the vertical centre and centred horizontally by the paint's
            // alignment.
            canvas.drawText(topText, viewWidth / 2, viewHeight / 2 - 18, topTextPaint);
        }
    }

    /**
     * 进度:动画
     */
    private void startAnimation() {
        // Animates whole percentages from animationStartValue to the progress held when the
        // animator is created; the duration stays 0 unless setAnimationParams was called first.
        animator = ValueAnimator.ofInt(animationStartValue, progress);
        animator.setDuration(animationDuration);//动画总时长
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The animated value is converted through its string to a float and divided by 100
                // to get the fraction of 360 degrees, e.g. 40 gives 144.
                sweepAngle = (int) (360 * (Float.parseFloat(animation.getAnimatedValue().toString()) / 100f));//求百分比
                percentText = animation.getAnimatedValue().toString();//复制最新百分比
                // postInvalidate may be called from any thread and queues a redraw that reads the
                // sweepAngle and percentText just set.
                postInvalidate();//直接刷新
            }
        });
        animator.start();//启动动画
    }

    //====================提供方法调用====================
    //进度值,手动改变
    public void setProgress(int progress) {
        // invalidate must run on the UI thread; while animating is true, onDraw ignores progress
        // for both the arc and the text.
        this.progress = progress;
        invalidate();
    }

    //顶部文本手动设置
    public void setTopText(String topText) {
        // No redraw is requested; the new text appears on the next draw.
        this.topText = topText;
    }

    //顶部文本颜色
    public void setTopTextColor(int topTextColor) {
        // Only stored; onDraw copies it to the paint solely when topText equals its fixed
        // comparison string.
        this.topTextColor = topTextColor;
    }

    //设置过程是否有动画
    public void setAnimating(Boolean animating) {
        // Read by onLayout to decide whether to start the animator and by onDraw to choose between
        // progress and the animated values.
        this.animating = animating;
    }

    //设置动画参数
    public void setAnimationParams(long duration, int startValue) {
        // Both values are read only when the animator is created, so changes after it is created
        // have no effect.
        this.animationDuration = duration;
        this.animationStartValue = startValue;
    }
}
