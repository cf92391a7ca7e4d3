/* Stand-in for MagicIndicator (not served by any registry): marks the selected tab title. */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.view.View;

/**
 * The library's interface takes page indices, scroll offsets and position data instead.
 */
public interface IPagerIndicator {
    /** The title now selected (a child laid out at the navigator's left edge). */
    void onPageSelected(View selectedTitle);
}
