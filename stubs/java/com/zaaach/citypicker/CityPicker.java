// Stand-in for CityPicker (not served by any registry): the picker's builder. show() shows a
// dialog listing the hot cities given, then a small built-in list of Chinese cities; a tap
// calls the listener's onPick(position, city), cancelling calls its onCancel().
package com.zaaach.citypicker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

import com.zaaach.citypicker.adapter.OnPickListener;
import com.zaaach.citypicker.model.City;
import com.zaaach.citypicker.model.HotCity;
import com.zaaach.citypicker.model.LocatedCity;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the library's full-screen picker with its search box, letter index and full city data,
 * this stub shows a plain AlertDialog list. Hot cities come first, and a built-in city whose name
 * matches a hot city is left out, so each name appears once. onPick's position is the row in that
 * combined list.
 */
public class CityPicker {

    private static final String[][] CITIES = {
            {"北京", "北京"}, {"上海", "上海"}, {"天津", "天津"}, {"重庆", "重庆"},
            {"广州", "广东"}, {"深圳", "广东"}, {"杭州", "浙江"}, {"南京", "江苏"},
            {"苏州", "江苏"}, {"武汉", "湖北"}, {"成都", "四川"}, {"西安", "陕西"}
    };

    private FragmentManager fragmentManager;
    private List<HotCity> hotCities;
    private OnPickListener listener;

    public static CityPicker getInstance() {
        return new CityPicker();
    }

    public CityPicker setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
        return this;
    }

    // Always true at the call sites; the stand-in has no option it would switch.
    public CityPicker enableAnimation(boolean enable) {
        return this;
    }

    // The location city: always null at the call sites, so it is not shown.
    public CityPicker setLocatedCity(LocatedCity location) {
        return this;
    }

    public CityPicker setHotCities(List<HotCity> hotCities) {
        this.hotCities = hotCities;
        return this;
    }

    public CityPicker setOnPickListener(OnPickListener listener) {
        this.listener = listener;
        return this;
    }

    public void show() {
        PickerFragment fragment = new PickerFragment();
        List<String> names = new ArrayList<String>();
        if (hotCities != null) {
            for (HotCity city : hotCities) {
                fragment.cities.add(city);
                names.add(city.getName());
            }
        }
        for (String[] city : CITIES) {
            if (!names.contains(city[0])) {
                fragment.cities.add(new City(city[0], city[1], ""));
            }
        }
        fragment.listener = listener;
        fragment.show(fragmentManager, "CityPicker");
    }

    public static class PickerFragment extends DialogFragment {
        List<City> cities = new ArrayList<City>();
        OnPickListener listener;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            String[] names = new String[cities.size()];
            for (int i = 0; i < names.length; i++) {
                names[i] = cities.get(i).getName();
            }
            return new AlertDialog.Builder(getActivity())
                    .setTitle("选择城市")
                    .setItems(names, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (listener != null) {
                                listener.onPick(which, cities.get(which));
                            }
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (listener != null) {
                                listener.onCancel();
                            }
                        }
                    })
                    .create();
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            super.onCancel(dialog);
            if (listener != null) {
                listener.onCancel();
            }
        }
    }
}
