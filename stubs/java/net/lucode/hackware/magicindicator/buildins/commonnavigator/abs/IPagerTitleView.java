/* Stand-in for MagicIndicator (not served by any registry): a tab title that shows whether it is selected. */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

/**
 * This stub lacks the library's onEnter and onLeave scroll callbacks.
 */
public interface IPagerTitleView {
    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);
}
