/*
 * Reads a response body and converts it with Gson into a BaseBean holding a List of GradeBean;
 * parseNetworkResponse simply forwards to parseGradeList.
 */
package com.dalvinia.kaokaoba.app.callback;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalvinia.kaokaoba.app.bean.BaseBean;
import com.dalvinia.kaokaoba.app.bean.GradeBean;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;

import okhttp3.Response;

public abstract class GradeListCallback extends Callback<BaseBean<List<GradeBean>>>{
    @Override
    public BaseBean<List<GradeBean>> parseNetworkResponse(Response response, int id)
            throws IOException {
        return parseGradeList(response,id);
    }
    public BaseBean<List<GradeBean>> parseGradeList(Response response, int id)
            throws IOException {
        String string = response.body().string();
        // List is an interface, so Gson supplies its own implementation, an ArrayList, when
        // building the GradeBean payload.
        Type type = new TypeToken<BaseBean<List<GradeBean>>>(){}.getType();
        BaseBean<List<GradeBean>> baseBean = new Gson().fromJson(string, type);
        return baseBean;
    }

}
