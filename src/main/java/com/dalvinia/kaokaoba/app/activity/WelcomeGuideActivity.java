/*
 * Shows a swipeable first-run guide and leads from it to the login screen. onCreate inflates one
 * page per entry in guideLayouts, hands the pages to a GuideViewPagerAdapter and sets up a row of
 * indicator dots. Swipes reach selectDot through PageChangeListener, and dot taps go through
 * onClick to goToPage and selectDot; currentPage records which dot is enabled. The skip image on
 * every page and the enter button on the last page call openLogin, which starts LoginActivity,
 * clears the "first_open" preference and finishes. onPause also clears the flag and finishes, so
 * the guide closes whenever it leaves the foreground.
 */
package com.dalvinia.kaokaoba.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dalvinia.kaokaoba.R;
import com.dalvinia.kaokaoba.app.adapter.GuideViewPagerAdapter;
import com.dalvinia.kaokaoba.app.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;

public class WelcomeGuideActivity extends Activity implements View.OnClickListener {

    private ViewPager viewPager;
    private GuideViewPagerAdapter pagerAdapter;
    private Button enterButton;

    private LinearLayout dotsLayout;
    /**
     * Filled by initDots from the children of the dots layout, one per guide page; the enabled
     * state marks the current page.
     */
    private ImageView[] dots;
    /**
     * Index of the single enabled dot; selectDot reads it to disable the previous dot before
     * moving on.
     */
    private int currentPage;

    // 引导页布局
    private static final int[] guideLayouts = {R.layout.guide_view1, R.layout.guide_view2, R.layout.guide_view3};
    /**
     * Page views in the same order as guideLayouts, so a pager position is also an index into
     * both.
     */
    private List<View> pages;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_guide);

        pages = new ArrayList<View>();
        for (int i = 0; i < guideLayouts.length; i++) {
            View view = LayoutInflater.from(this).inflate(guideLayouts[i], null);

            // Every guide layout must contain this skip image, or findViewById returns null and
            // setting the listener throws.
            ImageView skipButton = (ImageView) view.findViewById(R.id.iv_tiaoguo);
            skipButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openLogin();
                }
            });
            //如果是入口界面
            if (i == guideLayouts.length - 1) {
                // 获得按钮对象
                enterButton = (Button) view.findViewById(R.id.btn_enter);
                // The string tag lets the shared onClick tell this button from the dots, whose
                // tags are Integer page indexes.
                enterButton.setTag("enter");
                enterButton.setOnClickListener(this);
            }

            pages.add(view);
        }

        viewPager = (ViewPager) findViewById(R.id.vp_guide);
        pagerAdapter = new GuideViewPagerAdapter(pages);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new PageChangeListener());

        // Runs after setContentView because initDots looks up the dots layout in the activity's
        // own view tree.
        initDots();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Clearing the flag here covers leaving by Home or Back as well as by skip or enter, and
        // finish() keeps the guide from being resumed.
        PreferenceUtils.putBoolean(this, "first_open", false);
        finish();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    // 引导页监听器
    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // On the last page the dots are hidden so that only the enter button shows.
            if (position == guideLayouts.length - 1) {
                dotsLayout.setVisibility(View.GONE);
            } else {
                dotsLayout.setVisibility(View.VISIBLE);
            }
            selectDot(position);
        }


    }

    // 初始化引导页的原点
    private void initDots() {
        dotsLayout = (LinearLayout) findViewById(R.id.ll_dots);
        dots = new ImageView[guideLayouts.length];
        for (int i = 0; i < guideLayouts.length; i++) {
            // Assumes the dots layout holds at least guideLayouts.length ImageView children in
            // page order; the child index becomes the dot's tag.
            dots[i] = (ImageView) dotsLayout.getChildAt(i);
            dots[i].setEnabled(false);
            dots[i].setOnClickListener(this);
            dots[i].setTag(i);
        }
        currentPage = 0;

        dots[currentPage].setEnabled(true);
    }

    // 跳转页面
    private void goToPage(int position) {
        // Positions outside the pages are ignored; with three layouts, -1 and 3 both return.
        if (position < 0 || position >= guideLayouts.length) return;
        viewPager.setCurrentItem(position);
    }

    // 设置当前点
    private void selectDot(int position) {
        if (position < 0 || position > guideLayouts.length) return;

        // Returning when nothing changed keeps the dot that was just enabled. For example, tapping
        // dot 1 calls goToPage, and if onPageSelected has already moved currentPage to 1, the
        // following selectDot(1) does nothing.
        if (currentPage == position) return;

        dots[position].setEnabled(true);
        dots[currentPage].setEnabled(false);

        currentPage = position;
    }

    @Override
    public void onClick(View v) {
        // A String tag means the enter button; any other clicked view is a dot whose Integer tag
        // is its page index.
        if (v.getTag().equals("enter")) {
            openLogin();
        } else {
            int position = (Integer) v.getTag();
            goToPage(position);
            selectDot(position);
        }
    }

    private void openLogin() {
        startActivity(new Intent(this, LoginActivity.class));

        // Clearing the flag and finishing after LoginActivity starts means Back from login does
        // not return to the guide.
        PreferenceUtils.putBoolean(this, "first_open", false);
        finish();
    }
}
