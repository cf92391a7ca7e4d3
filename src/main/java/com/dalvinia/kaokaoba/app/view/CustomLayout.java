/*
 * Lays out exactly two children so that the second follows the first, a TextView, either beside
 * it, at the end of its last text line, or on a new line below. onMeasure checks the children,
 * measures the text, uses a StaticLayout to find where its last line starts and ends, and picks a
 * layout mode from the widths. onLayout then places both children from that mode and those
 * last-line offsets. The mode and offsets are fields shared between the two passes, so onLayout
 * relies on the most recent onMeasure.
 */
package com.dalvinia.kaokaoba.app.view;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 第一个子 View 为 TextView,第二个子 View 跟在文字最后一行后面;
 * 放不下时另起一行。
 * 为此需要测量文字最后一行的顶部位置和右端位置
 */

public class CustomLayout  extends ViewGroup {

    /**
     * 布局模式类型
     * 1:两个子 View 排在一行
     * 2:第二个子 View 跟在文字最后一行后面
     * 3:第二个子 View 另起一行
     */
    private int layoutMode;

    /**
     * 最后一行的顶部位置
     */
    private int lastLineTop;

    /**
     * 最后一行文字的右端位置
     */
    private float lastLineRight;

    public CustomLayout(Context context) {
        super(context);
    }

    public CustomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int childCount = getChildCount();//子View数量
        int width = MeasureSpec.getSize(widthMeasureSpec);//得到容器可用宽度

        // Any child count other than 2, or a first child that is not a TextView, throws, so the
        // casts further down cannot fail.
        if (childCount == 2) {
            if (getChildAt(0) instanceof TextView) {
                //得到第一个TextView

                TextView textView = (TextView) getChildAt(0);
                // The TextView is measured first, so the last line is found at its width for
                // this pass, not the previous one.
                measureChild(textView, widthMeasureSpec, heightMeasureSpec);
                measureLastLine(textView.getText(), textView.getMeasuredWidth(), textView.getPaint());
            } else {//第一个子 View 不是 TextView 时抛出异常
                throw new RuntimeException("CustomLayout first child view not a TextView");
            }
        } else {
            throw new RuntimeException("CustomLayout child count must is 2");
        }

        View followingView = getChildAt(1);
        // Measures both children with the parent's specs; the follower's measured size is only
        // known from here on and drives the mode choice below.
        measureChildren(widthMeasureSpec, heightMeasureSpec);

        TextView textView = (TextView) getChildAt(0);
        //两个子 View 宽度之和不超过容器宽度时排在一行
        if (textView.getMeasuredWidth() + followingView.getMeasuredWidth() <= width) {
            // Mode 1 example: available width 300, text 180 and follower 80 give 260 ≤ 300, so the
            // container is 260 wide and as tall as the taller child.
            setMeasuredDimension(textView.getMeasuredWidth() + followingView.getMeasuredWidth(),
                    Math.max(textView.getMeasuredHeight(), followingView.getMeasuredHeight()));
            layoutMode = 1;//标记为当前模式
        } else if (getChildAt(0) instanceof TextView) {
            // Here the two do not fit side by side; the follower still fits on the last line if
            // that line's right end plus its width stays within the width, e.g. width 300, line
            // end 120 and follower 80 give 200, mode 2, while line end 250 gives 330, mode 3.
            if (lastLineRight + followingView.getMeasuredWidth() > width) {//最后一行放不下,另起一行
                setMeasuredDimension(textView.getMeasuredWidth(), textView.getMeasuredHeight() + followingView.getMeasuredHeight());
                layoutMode = 3;
            } else {
                //跟在最后一行后面
                int height = Math.max(textView.getMeasuredHeight(), followingView.getMeasuredHeight() + lastLineTop);
                setMeasuredDimension(textView.getMeasuredWidth(), height);
                layoutMode = 2;
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Modes 1 and 2 share one placement: the follower starts at the last line's right end and
        // top, which for single-line text is just right of the text.
        if (layoutMode == 1 || layoutMode == 2) {
            TextView textView = (TextView) getChildAt(0);
            View followingView = getChildAt(1);

            textView.layout(0, 0, textView.getMeasuredWidth(), textView.getMeasuredHeight());
            int left = (int) lastLineRight;
            int top = lastLineTop;
            // The follower is centred in the space from the last line's top down to the text's
            // bottom minus its bottom padding.
            int bottom = textView.getBottom() - textView.getPaddingBottom();
            int boundaryBottom = bottom - lastLineTop;
            // Only a follower shorter than that space is centred; e.g. text bottom 100, no padding
            // and lastLineTop 60 give 40, so a 20-pixel follower gets top 60 + 10 = 70, while a
            // taller one stays at lastLineTop.
            if (followingView.getMeasuredHeight() < boundaryBottom) {
                top = lastLineTop + (boundaryBottom - followingView.getMeasuredHeight()) / 2;
            }
            bottom = top + followingView.getMeasuredHeight();
            int right = left + followingView.getMeasuredWidth();
            followingView.layout(left, top, right, bottom);
        } else if (layoutMode == 3) {
            View textView = getChildAt(0);
            View followingView = getChildAt(1);

            int top = 0;
            int bottom = textView.getMeasuredHeight();
            int right = textView.getMeasuredWidth();
            textView.layout(0, top, right, bottom);
            top = textView.getMeasuredHeight();
            bottom = top + followingView.getMeasuredHeight();
            right = followingView.getMeasuredWidth();
            followingView.layout(0, top, right, bottom);
        }
    }

    /**
     * 计算最后一行的顶部位置和右端位置
     */
    private void measureLastLine(CharSequence charSequence, int width, TextPaint textPaint) {
        // Wraps the text at the TextView's measured width with its paint; the line top and right
        // read below are in the layout's own coordinates, with no TextView padding added.
        StaticLayout staticLayout = new StaticLayout(charSequence, textPaint, width, Layout.Alignment
                .ALIGN_NORMAL, 1.0F, 0, false);
        int lineCount = staticLayout.getLineCount();
        // The last line has index lineCount − 1, and getLineRight gives where its text ends, which
        // is where the follower begins.
        lastLineTop = staticLayout.getLineTop(lineCount - 1);
        lastLineRight = staticLayout.getLineRight(lineCount - 1);
    }
}
