// Stand-in for CityPicker (not served by any registry): a city, built as (name, province,
// code); getName() is its name, the only part callers read.
package com.zaaach.citypicker.model;

public class City {
    private final String name;

    public City(String name, String province, String code) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
