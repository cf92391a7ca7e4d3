/*
 * Reads the response body as text and uses Gson to build a BaseBean wrapping one BoleBean;
 * parseNetworkResponse only forwards to parseBole, which may also be called directly.
 */
package com.dalvinia.kaokaoba.app.callback;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalvinia.kaokaoba.app.bean.BaseBean;
import com.dalvinia.kaokaoba.app.bean.BoleBean;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.Response;

public abstract class BoleCallback extends Callback<BaseBean<BoleBean>>{
    @Override
    public BaseBean<BoleBean> parseNetworkResponse(Response response, int id)
            throws IOException {
        return parseBole(response,id);
    }
    public BaseBean<BoleBean> parseBole(Response response, int id) throws IOException {
        // string() reads the whole body into memory, and OkHttp lets a body be consumed only once.
        String string = response.body().string();
        Type type = new TypeToken<BaseBean<BoleBean>>(){}.getType();
        BaseBean<BoleBean> baseBean = new Gson().fromJson(string, type);
        return baseBean;
    }
}
