/*
 * Turns the response text into a BaseBean holding a List of DynamicBean via Gson, with the library
 * hook delegating to parseDynamicList.
 */
package com.dalvinia.kaokaoba.app.callback;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalvinia.kaokaoba.app.bean.BaseBean;
import com.dalvinia.kaokaoba.app.bean.DynamicBean;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;

import okhttp3.Response;

public abstract class DynamicListCallback extends Callback<BaseBean<List<DynamicBean>>>{
    @Override
    public BaseBean<List<DynamicBean>> parseNetworkResponse(Response response, int id)
            throws IOException {
        return parseDynamicList(response,id);
    }
    public BaseBean<List<DynamicBean>> parseDynamicList(Response response, int id)
            throws IOException {
        // An IOException while reading the body propagates out of both parse methods; a JSON error
        // surfaces as Gson's unchecked exception instead.
        String string = response.body().string();
        Type type = new TypeToken<BaseBean<List<DynamicBean>>>(){}.getType();
        BaseBean<List<DynamicBean>> baseBean = new Gson().fromJson(string, type);
        return baseBean;
    }

}
