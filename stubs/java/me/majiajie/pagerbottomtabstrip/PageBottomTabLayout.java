/* Stand-in for PagerBottomTabStrip (not served by any registry): the bottom tab bar; material() starts a builder that adds the tabs. */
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
    public MaterialBuilder material() {
        return new MaterialBuilder();
    }

    /** Collects the tabs; build() puts them in the bar. */
    public class MaterialBuilder {
        private final List<Integer> icons = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        /** Adds a tab with this icon (drawable) and title. */
        public MaterialBuilder addItem(int drawable, String title) {
            icons.add(drawable);
            titles.add(title);
            return this;
        }

        /** Puts the tabs in the bar, the first one selected. */
        public NavigationController build() {
            return new NavigationController(PageBottomTabLayout.this, icons, titles);
        }
    }
}
