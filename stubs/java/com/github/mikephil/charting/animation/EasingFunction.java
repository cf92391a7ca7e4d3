/* Stand-in for MPAndroidChart (not served by any registry): easing curve handed to a chart's opening animation. */
package com.github.mikephil.charting.animation;

public interface EasingFunction {
    float getInterpolation(float input);
}
