/*
 * Pages through a fixed list of already-built views. Each page's own view is added to the pager
 * when needed and also serves as its key, which is why isViewFromObject compares by identity.
 */
package com.dalvinia.kaokaoba.app.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class GuideViewPagerAdapter extends PagerAdapter {
    private List<View> pages;
    public GuideViewPagerAdapter(List<View> pages) {
        this.pages = pages;
    }
    @Override
    public int getCount() {
        // A null list gives zero pages rather than throwing.
        return pages != null ? pages.size() : 0;
    }
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(pages.get(position));
    }
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The view is added at index 0 and returned as the key. It must not already have a parent,
        // or addView throws.
        container.addView(pages.get(position), 0);
        return pages.get(position);
    }
}
