// Stand-in for CityPicker (not served by any registry): the location city. Callers only
// ever pass null for it.
package com.zaaach.citypicker.model;

public class LocatedCity {
}
