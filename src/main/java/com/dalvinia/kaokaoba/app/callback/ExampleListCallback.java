/*
 * Parses an HTTP response into a BaseBean holding an ArrayList of ExampleBean: the overridden hook
 * calls parseExampleList, which reads the whole body as a string and gives it to Gson with a
 * generic type token.
 */
package com.dalvinia.kaokaoba.app.callback;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalvinia.kaokaoba.app.bean.BaseBean;
import com.dalvinia.kaokaoba.app.bean.ExampleBean;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;

import okhttp3.Response;

public abstract class ExampleListCallback extends Callback<BaseBean<ArrayList<ExampleBean>>> {
    @Override
    public BaseBean<ArrayList<ExampleBean>> parseNetworkResponse(Response response, int id)
        throws IOException {
        return parseExampleList(response, id);
    }

    public BaseBean<ArrayList<ExampleBean>> parseExampleList(Response response, int id)
        throws IOException {
        String string = response.body().string();
        Type type = new TypeToken<BaseBean<ArrayList<ExampleBean>>>() {
        }.getType();
        // An empty body yields null from Gson rather than an empty list.
        BaseBean<ArrayList<ExampleBean>> baseBean = new Gson().fromJson(string, type);
        return baseBean;
    }
}
