/* Tab title of the subject tabs (EvaluationFragment): its text colour flips between the normal
   and the selected colour as the tab is deselected or selected, which SimplePagerTitleView does. */
package com.dalvinia.kaokaoba.app.view.examplepager.titles;

import android.content.Context;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

public class ColorFlipPagerTitleView extends SimplePagerTitleView {
    /**
     * Only this one-argument constructor exists, so the view cannot be inflated from an XML
     * layout.
     */
    public ColorFlipPagerTitleView(Context context) {
        super(context);
    }
}
