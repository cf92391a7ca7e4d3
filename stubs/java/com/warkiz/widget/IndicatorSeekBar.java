/* Stand-in for IndicatorSeekBar (not served by any registry): a plain View; the app only implements its listener b. */
package com.warkiz.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class IndicatorSeekBar extends View {
    /** Seek listener. */
    public interface b {
        /** A tick was passed. */
        void a(IndicatorSeekBar seekBar, int thumbPosition);

        /** The progress changed. */
        void a(IndicatorSeekBar seekBar, int progress, float progressFloat, boolean fromUserTouch);

        /** A tick was selected. */
        void a(IndicatorSeekBar seekBar, int thumbPosition, String value, boolean fromUserTouch);

        /** Tracking started or stopped. */
        void a(IndicatorSeekBar seekBar);
    }

    public IndicatorSeekBar(Context context) {
        super(context);
    }

    public IndicatorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
