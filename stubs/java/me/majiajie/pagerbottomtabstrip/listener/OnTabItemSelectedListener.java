/* Stand-in for PagerBottomTabStrip (not served by any registry): hears tab selections. */
package me.majiajie.pagerbottomtabstrip.listener;

public interface OnTabItemSelectedListener {
    void onSelected(int index, int old);

    void onRepeat(int index);
}
