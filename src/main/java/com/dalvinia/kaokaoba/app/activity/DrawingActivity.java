/*
 * Lets a finger draw black strokes on a pad that is added in code to the fl_pad frame. tv_clear
 * empties the pad, and tv_close finishes the screen with a fade. Each touch event extends the one
 * Path held by PadView and invalidates the view, and onDraw then redraws that whole path.
 */
package com.dalvinia.kaokaoba.app.activity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.dalvinia.kaokaoba.R;

/**
 * 草稿纸: a pad to draw on with a finger, with clear and close.
 */
public class DrawingActivity extends BaseActivity {
    /**
     * Created in onCreate before the click listeners are attached, so onClick always finds it set.
     */
    private PadView padView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drawing);
        padView = new PadView(this);
        ((FrameLayout) findViewById(R.id.fl_pad)).addView(padView);
        findViewById(R.id.tv_clear).setOnClickListener(this);
        findViewById(R.id.tv_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_clear:
                // reset alone leaves the old strokes on screen until the next draw; the invalidate
                // that follows forces that draw.
                padView.path.reset();
                padView.invalidate();
                break;
            case R.id.tv_close:
                finish();
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                break;
            default:
                break;
        }
    }

    /**
     * Keeps every stroke in one path.
     */
    static class PadView extends View {
        /**
         * Package-visible so that onClick can reset it. Each ACTION_DOWN starts a new contour
         * inside it, so earlier strokes stay until a reset.
         */
        final Path path = new Path();
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        PadView(Context context) {
            super(context);
            paint.setColor(Color.BLACK);
            paint.setStyle(Paint.Style.STROKE);
            // The width is in pixels, not dp, so strokes look thinner on denser screens.
            paint.setStrokeWidth(6);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Other actions such as ACTION_UP add no point. Returning true claims the gesture, so
            // the MOVE events of the same touch keep arriving.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                path.moveTo(event.getX(), event.getY());
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                path.lineTo(event.getX(), event.getY());
            }
            invalidate();
            return true;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawPath(path, paint);
        }
    }
}
