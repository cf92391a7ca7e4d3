/*
 * Parses an HTTP response body into a BaseBean wrapping an ArrayList<ReportsBean>.
 * parseNetworkResponse just delegates here, and subclasses handle the result.
 */
package com.dalvinia.kaokaoba.app.callback;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalvinia.kaokaoba.app.bean.BaseBean;
import com.dalvinia.kaokaoba.app.bean.ReportsBean;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;

import okhttp3.Response;

public abstract class ReportsCallback extends Callback {

    @Override
    public Object parseNetworkResponse(Response response, int id) throws IOException {
        return parseReports(response,id);
    }

    public BaseBean<ArrayList<ReportsBean>> parseReports(Response response, int id) throws IOException {
        String string = response.body().string();
        // The anonymous TypeToken subclass keeps the full generic type at runtime, so Gson builds
        // ReportsBean elements. A plain class literal would lose the element type to erasure.
        Type type = new TypeToken<BaseBean<ArrayList<ReportsBean>>>() {
        }.getType();
        BaseBean<ArrayList<ReportsBean>> baseBean = new Gson().fromJson(string, type);
        return baseBean;
    }
}
