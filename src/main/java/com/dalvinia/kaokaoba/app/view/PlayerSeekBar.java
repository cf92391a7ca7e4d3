/*
 * A SeekBar that, while loading is on, draws a bitmap over the thumb and turns it 3 degrees per
 * frame. setLoading switches the state, and onDraw rotates the bitmap, places it on the thumb's
 * centre and requests the next frame. setThumb and getThumb keep a reference to the thumb so its
 * bounds and size are available on all API levels.
 */
package com.dalvinia.kaokaoba.app.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.dalvinia.kaokaoba.R;

// 加载中时在滑块上显示旋转图标的 SeekBar
public class PlayerSeekBar extends SeekBar {
    private  Drawable thumbDrawable;
    private        boolean loading        = false;
    private        int     rotationDegrees = 0;
    private        Matrix  rotateMatrix    = new Matrix();
    /**
     * Decoded when the field initialisers run, after the SeekBar constructor, so getResources is
     * already usable.
     */
    private        Bitmap  loadingBitmap   = BitmapFactory.decodeResource(getResources(), R.mipmap.play_plybar_btn_loading);

    public PlayerSeekBar(Context context) {
        super(context);
    }

    public PlayerSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only this constructor installs this thumb image; the one-argument constructor keeps
        // SeekBar's own thumb.
        setThumb(getContext().getResources().getDrawable(R.mipmap.play_plybar_btn));
    }

    public void setLoading(boolean load) {
        if (load) {
            loading = true;
            invalidate();
        } else {
            // No redraw is requested; the next onDraw skips the icon and stops requesting frames,
            // so the spinning ends then.
            loading = false;
        }
    }

    @Override
    public void setThumb(Drawable thumb) {
        // The previous thumb's bounds are copied to the new one so it is drawn at the same place
        // until the next position update.
        Rect bounds = null;
        if (thumbDrawable!=null ) {
            bounds = thumbDrawable.getBounds();
        }
        super.setThumb(thumb);
        thumbDrawable = thumb;
        if (bounds != null &&  thumbDrawable!=null) {
            thumbDrawable.setBounds(bounds);
        }
    }

    @Override
    public Drawable getThumb() {
        // SeekBar.getThumb exists from API 16; below that the reference saved in setThumb is
        // returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            return super.getThumb();
        }
        return thumbDrawable;
    }




    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (loading ) {
            canvas.save();
            // The angle advances 3 degrees per drawn frame and wraps at 360, e.g. 357 + 3 becomes
            // 0.
            rotationDegrees = (int) (rotationDegrees + 3f);
            rotationDegrees = rotationDegrees % 360;
            rotateMatrix.reset();
            rotateMatrix.postRotate(rotationDegrees, loadingBitmap.getWidth() / 2, loadingBitmap
                    .getHeight() / 2);
            // Moves the origin so the bitmap's centre lands on the thumb's centre: padding plus
            // thumb bounds plus half the thumb size, minus half the bitmap and the thumb offset;
            // e.g. padding 16, left 100, thumb 40, bitmap 30 and offset 20 give 16 + 100 + 20 − 15
            // − 20 = 101.
            canvas.translate(getPaddingLeft() + getThumb().getBounds().left +
                            thumbDrawable.getIntrinsicWidth() / 2 - loadingBitmap.getWidth() / 2 - getThumbOffset(),
                    getPaddingTop() + getThumb().getBounds().top + thumbDrawable
                            .getIntrinsicHeight() / 2 - loadingBitmap.getHeight() / 2);
            canvas.drawBitmap(loadingBitmap, rotateMatrix, null);
            canvas.restore();
            // Invalidating from onDraw schedules another frame, so the rotation continues as long
            // as loading stays true.
            invalidate();//持续重绘以旋转
        }
    }
}
