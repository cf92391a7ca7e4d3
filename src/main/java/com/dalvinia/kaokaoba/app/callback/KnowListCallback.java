/*
 * Converts a response into a BaseBean holding an ArrayList of KnowListBean: the overridden hook
 * forwards to parseKnowList, which reads the body text and deserializes it through Gson.
 */
package com.dalvinia.kaokaoba.app.callback;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalvinia.kaokaoba.app.bean.BaseBean;
import com.dalvinia.kaokaoba.app.bean.KnowListBean;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;

import okhttp3.Response;

public abstract class KnowListCallback extends Callback<BaseBean<ArrayList<KnowListBean>>> {
    @Override
    public BaseBean<ArrayList<KnowListBean>> parseNetworkResponse(Response response, int id) throws IOException {
        return parseKnowList(response, id);
    }

    public BaseBean<ArrayList<KnowListBean>> parseKnowList(Response response, int id) throws IOException {
        String body = response.body().string();
        Type objectType = new TypeToken<BaseBean<ArrayList<KnowListBean>>>() {
        }.getType();
        // A body that is not valid JSON for this shape makes Gson throw an unchecked exception,
        // which is not an IOException.
        BaseBean<ArrayList<KnowListBean>> baseBean = new Gson().fromJson(body, objectType);
        return baseBean;
    }
}
