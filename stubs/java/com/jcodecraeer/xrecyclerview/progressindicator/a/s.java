/*
 * Stand-in for XRecyclerView's progress-indicator base (see XRecyclerView): what the app's own
 * indicators b, c and e draw with: d()/e() the size, f() asks for a redraw.
 */
package com.jcodecraeer.xrecyclerview.progressindicator.a;

import android.animation.Animator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import java.util.List;

public abstract class s {
    private View target;

    public void setTarget(View target) {
        this.target = target;
    }

    public int d() {
        return target == null ? 0 : target.getWidth();
    }

    public int e() {
        return target == null ? 0 : target.getHeight();
    }

    public void f() {
        if (target != null) {
            target.invalidate();
        }
    }

    public abstract void a(Canvas canvas, Paint paint);

    public abstract List<Animator> a();
}
