/*
 * Parses an HTTP response body as JSON into a BaseBean holding a List<SchoolBean>, and returns it
 * from parseNetworkResponse for subclasses to use.
 */
package com.dalvinia.kaokaoba.app.callback;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalvinia.kaokaoba.app.bean.BaseBean;
import com.dalvinia.kaokaoba.app.bean.SchoolBean;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;

import okhttp3.Response;

public abstract class SchoolsCallback extends Callback {
    @Override
    public Object parseNetworkResponse(Response response, int id) throws IOException {
        return parseSchools(response,id);
    }

    public BaseBean<List<SchoolBean>> parseSchools(Response response, int id) throws IOException {
        String string = response.body().string();
        Type type = new TypeToken<BaseBean<List<SchoolBean>>>() {
        }.getType();
        // A fresh Gson is built on every call. An empty body, for example "", makes fromJson
        // return null, while malformed JSON throws Gson's unchecked JsonSyntaxException rather
        // than IOException.
        BaseBean<List<SchoolBean>> baseBean = new Gson().fromJson(string, type);
        return baseBean;
    }
}
