package com.dalvinia.kaokaoba.app.view.viewpagercards;

import android.support.v7.widget.CardView;

/**
 * A pager adapter whose pages are cards, read by position.
 */
public interface CardViewProvider {
    float getCardElevation();

    /**
     * CardFragmentPagerAdapter returns null here for a page not built yet.
     */
    CardView getCardView(int position);
}
