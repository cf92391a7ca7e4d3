// Stand-in for CityPicker (not served by any registry): the picker's listener.
// onPick(position, city) is a pick; onCancel() is a cancel.
package com.zaaach.citypicker.adapter;

import com.zaaach.citypicker.model.City;

public interface OnPickListener {

    /**
     * The library's listener also has onLocate(); this one does not.
     */
    void onPick(int position, City city);

    void onCancel();
}
