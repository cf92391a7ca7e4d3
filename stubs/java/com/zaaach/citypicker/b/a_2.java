// Stand-in for CityPicker (not served by any registry): a city, built as (name, province,
// code); b() is its name, the only part callers read.
package com.zaaach.citypicker.b;

public class a_2 {
    private final String name;

    public a_2(String name, String province, String code) {
        this.name = name;
    }

    public String b() {
        return name;
    }
}
