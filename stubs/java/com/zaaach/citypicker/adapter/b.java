// Stand-in for CityPicker (not served by any registry): the picker's listener.
// a(position, city) is a pick; a() is a cancel.
package com.zaaach.citypicker.adapter;

public interface b {

    void a(int position, com.zaaach.citypicker.b.a_2 city);

    void a();
}
