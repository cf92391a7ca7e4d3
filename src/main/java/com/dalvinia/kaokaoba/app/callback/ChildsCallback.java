/*
 * Builds a BaseBean wrapping one ChildsBean from the response text via Gson, the parse hook
 * handing straight to parseChilds; subclasses supply the rest of the callback.
 */
package com.dalvinia.kaokaoba.app.callback;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalvinia.kaokaoba.app.bean.BaseBean;
import com.dalvinia.kaokaoba.app.bean.ChildsBean;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.Response;

public abstract class ChildsCallback extends Callback<BaseBean<ChildsBean>>{
    @Override
    public BaseBean<ChildsBean> parseNetworkResponse(Response response, int id) throws IOException {
        return parseChilds(response,id);
    }
    public BaseBean<ChildsBean> parseChilds(Response response, int id) throws IOException {
        String string = response.body().string();
        Type type = new TypeToken<BaseBean<ChildsBean>>(){}.getType();
        // Gson returns null for an empty body, so callers of parseChilds can receive null rather
        // than an empty wrapper.
        BaseBean<ChildsBean> baseBean = new Gson().fromJson(string, type);
        return baseBean;
    }
}
