/*
 * Enlarges pages by how near they are to the centre while enabled. When disabled, it sets no scale
 * at all.
 */
package com.dalvinia.kaokaoba.app.view.viewpagercards;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Enlarges the card in the middle of the pager while it is enabled.
 */
public class ShadowTransformer implements ViewPager.PageTransformer {
    private boolean enabled;

    public ShadowTransformer(ViewPager viewPager, CardViewProvider provider) {
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public void transformPage(View page, float position) {
        if (enabled) {
            // At position 0 the scale is 1.1, at ±0.5 it is 1.05, and from ±1 outward it is 1.0.
            float scale = 1 + 0.1f * Math.max(0, 1 - Math.abs(position));
            page.setScaleX(scale);
            page.setScaleY(scale);
        }
    }
}
