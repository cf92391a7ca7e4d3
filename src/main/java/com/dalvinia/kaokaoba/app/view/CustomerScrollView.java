/*
 * Adds a rubber-band effect to a ScrollView. While a drag continues at the top or bottom scroll
 * limit, the single child is shifted by a quarter of the finger movement; on release it is laid
 * out back at its recorded position with a short translate animation. onTouchEvent feeds each
 * event to handleTouchEvent, and originalRect doubles as the flag that the child has been moved.
 */
package com.dalvinia.kaokaoba.app.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ScrollView;

public class CustomerScrollView extends ScrollView {
    /**
     * Empty means the child is at its normal place; it is filled on the first move at an edge and
     * emptied again by resetChildPosition.
     */
    private Rect originalRect = new Rect();//子 View 的原始位置,left,top,right,bottom
    private View childView; // ScrollView 的子 View
    private float lastTouchY;

    public CustomerScrollView(Context context) {
        super(context);
    }

    public CustomerScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    //布局加载完成后获取子 View
    @Override
    protected void onFinishInflate() {
        // Only a child present after inflation is picked up; without one, onTouchEvent passes
        // every event straight to ScrollView.
        if (getChildCount() > 0) {
            childView = getChildAt(0);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (childView == null) return super.onTouchEvent(ev);

        // The offset is applied first, then ScrollView still handles the same event for its normal
        // scrolling.
        handleTouchEvent(ev);
        return super.onTouchEvent(ev);
    }

    public void handleTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN://按下
                lastTouchY = event.getY();//y轴

                break;
            case MotionEvent.ACTION_MOVE:
                float currentY = event.getY(); //现在位置
                float deltaY = lastTouchY - currentY;//与上次位置的差值
                // The float delta is truncated to int before dividing, so movement is damped to a
                // quarter; e.g. a finger moving down 10.7 pixels gives −10 / 4 = −2, and the child
                // moves 2 pixels down.
                int dragOffset = (int) deltaY / 4; //拖动偏移距离
                lastTouchY = currentY;//更新上次位置

                // 滚动到顶部或底部时,按差值移动子 View
                if (isAtScrollEdge()) {
                    //第一次到边界时记录原始位置
                    if (originalRect.isEmpty()) {
                        // The first move at an edge only records the position; shifting starts
                        // with the next move.
                        originalRect.set(childView.getLeft(), childView.getTop(), childView.getRight(), childView.getBottom());//left,top,right,bottom
                    } else {
                        int top = childView.getTop() - dragOffset;
                        childView.layout(childView.getLeft(), top, childView.getRight(), childView.getBottom() - dragOffset);//重新定位
                    }
                }
                break;
            case MotionEvent.ACTION_UP://抬起
                // 回弹动画
                if (isChildMoved()) {
                    resetChildPosition();
                }
                break;

            default:
                break;
        }
    }


    /**
     * 回弹到原始位置
     */
    public void resetChildPosition() {

        // Starts a 200 ms vertical translate animation from the child's current top toward the
        // recorded top, and lays the child back at the recorded bounds right away.
        TranslateAnimation anim = new TranslateAnimation(0, 0, childView.getTop(), originalRect.top);
        anim.setDuration(200);
        childView.startAnimation(anim);
        childView.layout(originalRect.left,
                originalRect.top,
                originalRect.right,
                originalRect.bottom);
        originalRect.setEmpty();//清空原始位置
    }

    public boolean isChildMoved() {
        return !originalRect.isEmpty();
    }

    //是否滚动到了scrollView的顶部或底部
    public boolean isAtScrollEdge() {
        // The largest scroll is the child's height minus this view's height; e.g. a 1500-pixel
        // child in a 1000-pixel view is at an edge at scrollY 0 or 500.
        int innerHeight = childView.getMeasuredHeight() - getHeight();//最大滚动距离
        int scrollY = getScrollY();//已经滚动的长度
        return scrollY == 0 || scrollY == innerHeight;
    }
}
