// Stand-in for CityPicker (not served by any registry): the entry point some callers use;
// it starts the same builder as com.zaaach.citypicker.a_2.a().
package com.zaaach.citypicker;

public class CityPicker {

    public static a_2 a() {
        return a_2.a();
    }
}
