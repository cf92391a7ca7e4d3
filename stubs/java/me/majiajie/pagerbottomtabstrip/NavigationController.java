/* Stand-in for PagerBottomTabStrip (not served by any registry): the bar's tabs: each is a clickable icon over a title; selecting one tells the listeners. */
package me.majiajie.pagerbottomtabstrip;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import me.majiajie.pagerbottomtabstrip.listener.OnTabItemSelectedListener;

/**
 * Selecting a tab here only recolours its title and sets its selected state, and the icon keeps
 * its drawable, unlike the library's material items, which also tint the icon.
 */
public class NavigationController {
    private static final int SELECTED_COLOR = Color.rgb(255, 152, 0);
    private static final int NORMAL_COLOR = Color.rgb(153, 153, 153);

    private final List<LinearLayout> tabs = new ArrayList<>();
    private final List<OnTabItemSelectedListener> listeners = new ArrayList<>();
    private int selected;

    NavigationController(LinearLayout bar, List<Integer> icons, List<String> titles) {
        bar.removeAllViews();
        for (int i = 0; i < titles.size(); i++) {
            LinearLayout tab = new LinearLayout(bar.getContext());
            tab.setOrientation(LinearLayout.VERTICAL);
            tab.setGravity(Gravity.CENTER);
            ImageView icon = new ImageView(bar.getContext());
            icon.setImageResource(icons.get(i));
            tab.addView(icon);
            TextView title = new TextView(bar.getContext());
            title.setText(titles.get(i));
            title.setTextSize(12);
            tab.addView(title);
            final int index = i;
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSelect(index);
                }
            });
            bar.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f));
            tabs.add(tab);
        }
        show(0);
    }

    public void addTabItemSelectedListener(OnTabItemSelectedListener listener) {
        listeners.add(listener);
    }

    /** Selects tab index; the listeners hear onSelected, or onRepeat when it was already selected. */
    public void setSelect(int index) {
        int old = selected;
        if (index == old) {
            for (OnTabItemSelectedListener listener : listeners) {
                listener.onRepeat(index);
            }
            return;
        }
        show(index);
        for (OnTabItemSelectedListener listener : listeners) {
            listener.onSelected(index, old);
        }
    }

    private void show(int index) {
        selected = index;
        for (int i = 0; i < tabs.size(); i++) {
            LinearLayout tab = tabs.get(i);
            tab.setSelected(i == index);
            ((TextView) tab.getChildAt(1)).setTextColor(i == index ? SELECTED_COLOR : NORMAL_COLOR);
        }
    }
}
