/*
 * Builds a BaseBean wrapping a single TopicBean from the response text; parseNetworkResponse
 * forwards to parseTopic, and TopicListCallback parses the list form of the same bean.
 */
package com.dalvinia.kaokaoba.app.callback;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalvinia.kaokaoba.app.bean.BaseBean;
import com.dalvinia.kaokaoba.app.bean.TopicBean;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.Response;

public abstract class TopicCallback extends Callback<BaseBean<TopicBean>> {
    @Override
    public BaseBean<TopicBean> parseNetworkResponse(Response response, int id) throws IOException {
        return parseTopic(response, id);
    }

    public BaseBean<TopicBean> parseTopic(Response response, int id) throws IOException {
        String body = response.body().string();
        Type objectType = new TypeToken<BaseBean<TopicBean>>() {
        }.getType();
        // Malformed JSON raises Gson's unchecked exception here, not the declared IOException.
        BaseBean<TopicBean> baseBean = new Gson().fromJson(body, objectType);
        return baseBean;
    }
}
