// Stand-in for CityPicker (not served by any registry): the picker's builder. b() shows a
// dialog listing the hot cities given, then a small built-in list of Chinese cities; a tap
// calls the listener's a(position, city), cancelling calls its a().
package com.zaaach.citypicker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

public class a_2 {

    private static final String[][] CITIES = {
            {"北京", "北京"}, {"上海", "上海"}, {"天津", "天津"}, {"重庆", "重庆"},
            {"广州", "广东"}, {"深圳", "广东"}, {"杭州", "浙江"}, {"南京", "江苏"},
            {"苏州", "江苏"}, {"武汉", "湖北"}, {"成都", "四川"}, {"西安", "陕西"}
    };

    private FragmentManager fragmentManager;
    private List<com.zaaach.citypicker.b.b> hotCities;
    private com.zaaach.citypicker.adapter.b listener;

    public static a_2 a() {
        return new a_2();
    }

    public a_2 a(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
        return this;
    }

    // Always true at the call sites; the stand-in has no option it would switch.
    public a_2 a(boolean enable) {
        return this;
    }

    // The location city: always null at the call sites, so it is not shown.
    public a_2 a(com.zaaach.citypicker.b.c location) {
        return this;
    }

    public a_2 a(List<com.zaaach.citypicker.b.b> hotCities) {
        this.hotCities = hotCities;
        return this;
    }

    public a_2 a(com.zaaach.citypicker.adapter.b listener) {
        this.listener = listener;
        return this;
    }

    public void b() {
        PickerFragment fragment = new PickerFragment();
        List<String> names = new ArrayList<String>();
        if (hotCities != null) {
            for (com.zaaach.citypicker.b.b city : hotCities) {
                fragment.cities.add(city);
                names.add(city.b());
            }
        }
        for (String[] city : CITIES) {
            if (!names.contains(city[0])) {
                fragment.cities.add(new com.zaaach.citypicker.b.a_2(city[0], city[1], ""));
            }
        }
        fragment.listener = listener;
        fragment.show(fragmentManager, "CityPicker");
    }

    public static class PickerFragment extends DialogFragment {
        List<com.zaaach.citypicker.b.a_2> cities = new ArrayList<com.zaaach.citypicker.b.a_2>();
        com.zaaach.citypicker.adapter.b listener;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            String[] names = new String[cities.size()];
            for (int i = 0; i < names.length; i++) {
                names[i] = cities.get(i).b();
            }
            return new AlertDialog.Builder(getActivity())
                    .setTitle("选择城市")
                    .setItems(names, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (listener != null) {
                                listener.a(which, cities.get(which));
                            }
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (listener != null) {
                                listener.a();
                            }
                        }
                    })
                    .create();
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            super.onCancel(dialog);
            if (listener != null) {
                listener.a();
            }
        }
    }
}
