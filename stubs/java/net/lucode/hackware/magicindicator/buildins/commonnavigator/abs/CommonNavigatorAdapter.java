/* Stand-in for MagicIndicator (not served by any registry): gives a navigator its titles and indicator. */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.content.Context;

/**
 * This stub lacks the library's notifyDataSetChanged and data set observers.
 */
public abstract class CommonNavigatorAdapter {
    public abstract int getCount();

    /** The title view (a View implementing IPagerTitleView) for page `index`. */
    public abstract IPagerTitleView getTitleView(Context context, int index);

    /** The indicator (a View implementing IPagerIndicator), or null. */
    public abstract IPagerIndicator getIndicator(Context context);
}
