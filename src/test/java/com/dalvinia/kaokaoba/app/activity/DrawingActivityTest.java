/*
 * Checks that finger strokes on the drawing pad are drawn and that the clear and close buttons
 * work. Touch events go straight to the pad view. The pad is then drawn onto an offscreen canvas,
 * and Robolectric's canvas shadow counts the points in the path it painted.
 */
package com.dalvinia.kaokaoba.app.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.dalvinia.kaokaoba.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.dalvinia.kaokaoba.app.Ui.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DrawingActivityTest {
    /** The points of the strokes the pad draws. */
    private static int drawnPoints(View pad) {
        // A fresh 400 by 400 bitmap canvas per call means index 0 is the first path this one draw
        // recorded. The check after clearing therefore expects the pad to still draw a path, with
        // no points in it.
        Canvas canvas = new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888));
        pad.draw(canvas);
        return shadowOf(shadowOf(canvas).getDrawnPath(0)).getPoints().size();
    }

    private static void touch(View pad, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, and meta state is 0. Each call builds a new
        // event.
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void fingerDrawsAndThePadClears() {
        // as the 草稿 button of TestPaperActivity opens it
        DrawingActivity drawing = Robolectric.buildActivity(DrawingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DrawingActivity.class)).setup().get();
        // The drawing view is the first child of the fl_pad frame, not fl_pad itself.
        View pad = ((ViewGroup) drawing.findViewById(R.id.fl_pad)).getChildAt(0);
        touch(pad, MotionEvent.ACTION_DOWN, 10, 10);
        touch(pad, MotionEvent.ACTION_MOVE, 100, 120);
        touch(pad, MotionEvent.ACTION_MOVE, 150, 60);
        touch(pad, MotionEvent.ACTION_UP, 150, 60);
        // Four events give three points. DOWN at (10,10) and the two MOVEs each add one, so the UP
        // at the last MOVE's position (150,60) is expected to add none.
        assertEquals(3, drawnPoints(pad));

        tap(drawing.findViewById(R.id.tv_clear));
        // The same pad object is drawn again, so a zero here means the clear tap emptied its
        // stroke.
        assertEquals(0, drawnPoints(pad));
        tap(drawing.findViewById(R.id.tv_close));
        assertTrue(drawing.isFinishing());
    }
}
