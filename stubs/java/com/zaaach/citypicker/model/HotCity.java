// Stand-in for CityPicker (not served by any registry): a hot city shown first in the
// picker, built as (name, province, code).
package com.zaaach.citypicker.model;

public class HotCity extends City {

    public HotCity(String name, String province, String code) {
        super(name, province, code);
    }
}
