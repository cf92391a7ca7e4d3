/*
 * Serves a fixed number of CardFragment pages and exposes each page's CardView, and one shared
 * elevation, through CardViewProvider. Fragments are made lazily in getItem and cached by
 * position. Until the pager asks for a position, getCardView returns null for it.
 */
package com.dalvinia.kaokaoba.app.view.viewpagercards;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v7.widget.CardView;

import com.dalvinia.kaokaoba.app.fragment.CardFragment;

/**
 * Pages of CardFragments, one per card.
 */
public class CardFragmentPagerAdapter extends FragmentStatePagerAdapter implements CardViewProvider {
    /**
     * The array's length is the page count. Its slots fill only as getItem is called, and any
     * position outside 0 to count - 1 throws.
     */
    private final CardFragment[] fragments;
    private final float baseElevation;

    public CardFragmentPagerAdapter(FragmentManager fm, int count, float baseElevation) {
        super(fm);
        this.fragments = new CardFragment[count];
        this.baseElevation = baseElevation;
    }

    @Override
    public float getCardElevation() {
        return baseElevation;
    }

    @Override
    public CardView getCardView(int position) {
        return fragments[position] == null ? null : fragments[position].getCardView();
    }

    @Override
    public Fragment getItem(int position) {
        // Reusing the cached fragment keeps the page and getCardView pointing at the same
        // instance.
        if (fragments[position] == null) {
            fragments[position] = new CardFragment();
        }
        return fragments[position];
    }

    @Override
    public int getCount() {
        return fragments.length;
    }
}
