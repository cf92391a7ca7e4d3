/*
 * Converts a response body into a BaseBean holding an ArrayList of TopicBean via Gson; the
 * overridden hook only forwards to parseTopicList, which may be called directly.
 */
package com.dalvinia.kaokaoba.app.callback;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalvinia.kaokaoba.app.bean.BaseBean;
import com.dalvinia.kaokaoba.app.bean.TopicBean;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;

import okhttp3.Response;

public abstract class TopicListCallback extends Callback<BaseBean<ArrayList<TopicBean>>> {
    @Override
    public BaseBean<ArrayList<TopicBean>> parseNetworkResponse(Response response, int id) throws IOException {
        return parseTopicList(response, id);
    }

    public BaseBean<ArrayList<TopicBean>> parseTopicList(Response response, int id) throws IOException {
        String body = response.body().string();
        // The token fixes both the ArrayList container and the TopicBean element type that Gson
        // instantiates.
        Type objectType = new TypeToken<BaseBean<ArrayList<TopicBean>>>() {
        }.getType();
        BaseBean<ArrayList<TopicBean>> baseBean = new Gson().fromJson(body, objectType);
        return baseBean;
    }
}
