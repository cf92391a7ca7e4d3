/*
 * Turns an HTTP response into a BaseBean holding a List of AreaBean: the library's parse hook
 * delegates to the public parse method, which reads the body text and feeds it to Gson.
 */
package com.dalvinia.kaokaoba.app.callback;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalvinia.kaokaoba.app.bean.AreaBean;
import com.dalvinia.kaokaoba.app.bean.BaseBean;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;

import okhttp3.Response;

public abstract class AreaListCallback extends Callback<BaseBean<List<AreaBean>>> {
    @Override
    public BaseBean<List<AreaBean>> parseNetworkResponse(Response response, int id) throws IOException {
        return parseAreaList(response, id);
    }

    public BaseBean<List<AreaBean>> parseAreaList(Response response, int id) throws IOException {
        String body = response.body().string();
        // The anonymous subclass keeps the generic type through erasure, so the list elements
        // become AreaBean objects rather than maps.
        Type objectType = new TypeToken<BaseBean<List<AreaBean>>>() {
        }.getType();
        BaseBean<List<AreaBean>> baseBean = new Gson().fromJson(body, objectType);
        return baseBean;
    }
}
