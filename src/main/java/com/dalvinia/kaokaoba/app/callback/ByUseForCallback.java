/*
 * Deserializes a response body into a BaseBean carrying one ByUseForBean; the library's hook calls
 * parseByUseFor, which does the reading and the Gson conversion, and subclasses supply the
 * remaining callback methods.
 */
package com.dalvinia.kaokaoba.app.callback;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalvinia.kaokaoba.app.bean.BaseBean;
import com.dalvinia.kaokaoba.app.bean.ByUseForBean;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.Response;

public abstract class ByUseForCallback extends Callback<BaseBean<ByUseForBean>>{
    @Override
    public BaseBean<ByUseForBean> parseNetworkResponse(Response response, int id) throws IOException {
        return parseByUseFor(response,id);
    }
    public BaseBean<ByUseForBean> parseByUseFor(Response response, int id) throws IOException {
        String string = response.body().string();
        Type type = new TypeToken<BaseBean<ByUseForBean>>(){}.getType();
        // Malformed JSON makes Gson throw an unchecked JsonSyntaxException here, which escapes the
        // declared IOException.
        BaseBean<ByUseForBean> baseBean = new Gson().fromJson(string, type);
        return baseBean;
    }
}
