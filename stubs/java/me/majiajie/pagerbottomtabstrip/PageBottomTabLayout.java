/* Stand-in for PagerBottomTabStrip (not served by any registry): the bottom tab bar; a() starts a builder that adds the tabs. */
package me.majiajie.pagerbottomtabstrip;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class PageBottomTabLayout extends LinearLayout {
    public PageBottomTabLayout(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public PageBottomTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /** Starts adding tabs. */
    public Builder a() {
        return new Builder();
    }

    /** Collects the tabs; a() puts them in the bar. */
    public class Builder {
        private final List<Integer> icons = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        /** Adds a tab with this icon (drawable) and title. */
        public Builder a(int drawable, String title) {
            icons.add(drawable);
            titles.add(title);
            return this;
        }

        /** Puts the tabs in the bar, the first one selected. */
        public NavigationController a() {
            return new NavigationController(PageBottomTabLayout.this, icons, titles);
        }
    }
}
