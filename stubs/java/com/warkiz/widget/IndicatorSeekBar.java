/* Stand-in for IndicatorSeekBar (not served by any registry): a plain View; the app only implements its listener OnSeekBarChangeListener. */
package com.warkiz.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class IndicatorSeekBar extends View {
    /** Seek listener. */
    public interface OnSeekBarChangeListener {
        /** Tracking started, with the thumb on this tick. */
        void onStartTrackingTouch(IndicatorSeekBar seekBar, int thumbPosition);

        /** The progress changed. */
        void onProgressChanged(IndicatorSeekBar seekBar, int progress, float progressFloat, boolean fromUserTouch);

        /** A tick was selected. */
        void onSectionChanged(IndicatorSeekBar seekBar, int thumbPosition, String value, boolean fromUserTouch);

        /** Tracking stopped. */
        void onStopTrackingTouch(IndicatorSeekBar seekBar);
    }

    public IndicatorSeekBar(Context context) {
        super(context);
    }

    public IndicatorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
