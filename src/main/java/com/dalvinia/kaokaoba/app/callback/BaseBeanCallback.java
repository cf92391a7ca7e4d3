/*
 * Parses a whole response body into a plain BaseBean with Gson, the library's parse hook
 * delegating to parseBase.
 */
package com.dalvinia.kaokaoba.app.callback;

import com.google.gson.Gson;
import com.dalvinia.kaokaoba.app.bean.BaseBean;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Response;

public abstract class BaseBeanCallback extends Callback<BaseBean>{
    @Override
    public BaseBean parseNetworkResponse(Response response, int id) throws IOException {
        return parseBase(response,id);
    }
    public BaseBean parseBase(Response response, int id) throws IOException {
        String string = response.body().string();
        Gson gson = new Gson();
        // The raw class carries no type argument, so Gson reads any generic payload inside
        // BaseBean without a target type.
        BaseBean baseBean = gson.fromJson(string, BaseBean.class);
        return baseBean;
    }
}
