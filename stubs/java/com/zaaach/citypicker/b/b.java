// Stand-in for CityPicker (not served by any registry): a hot city shown first in the
// picker, built as (name, province, code).
package com.zaaach.citypicker.b;

public class b extends a_2 {

    public b(String name, String province, String code) {
        super(name, province, code);
    }
}
