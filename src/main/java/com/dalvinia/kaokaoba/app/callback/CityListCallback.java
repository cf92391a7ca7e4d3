/*
 * Parses a response into a BaseBean holding a List of CityBean: parseNetworkResponse forwards to
 * parseCityList, which reads the body text and deserializes it with Gson.
 */
package com.dalvinia.kaokaoba.app.callback;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalvinia.kaokaoba.app.bean.BaseBean;
import com.dalvinia.kaokaoba.app.bean.CityBean;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;

import okhttp3.Response;

public abstract class CityListCallback extends Callback<BaseBean<List<CityBean>>>{
    @Override
    public BaseBean<List<CityBean>> parseNetworkResponse(Response response, int id)
            throws IOException {
        return parseCityList(response,id);
    }
    public BaseBean<List<CityBean>> parseCityList(Response response, int id) throws IOException {
        String string = response.body().string();
        // The token captures List<CityBean> inside BaseBean; with a raw type, Gson would fill the
        // list with maps instead of CityBean.
        Type type = new TypeToken<BaseBean<List<CityBean>>>(){}.getType();
        BaseBean<List<CityBean>> baseBean = new Gson().fromJson(string, type);
        return baseBean;
    }
}
