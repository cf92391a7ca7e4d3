/*
 * Parses a response into a BaseBean wrapping one SubjectTreeBean: the overridden hook calls
 * parseSubjectTree, which reads the body as a string and hands it to Gson with a generic type
 * token.
 */
package com.dalvinia.kaokaoba.app.callback;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalvinia.kaokaoba.app.bean.BaseBean;
import com.dalvinia.kaokaoba.app.bean.SubjectTreeBean;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.Response;

public abstract class SubjectTreeCallback extends Callback<BaseBean<SubjectTreeBean>> {
    @Override
    public BaseBean<SubjectTreeBean> parseNetworkResponse(Response response, int id) throws IOException {
        return parseSubjectTree(response, id);
    }

    public BaseBean<SubjectTreeBean> parseSubjectTree(Response response, int id) throws IOException {
        String body = response.body().string();
        Type objectType = new TypeToken<BaseBean<SubjectTreeBean>>() {
        }.getType();
        // An empty body makes Gson return null, so the callback result may be null.
        BaseBean<SubjectTreeBean> baseBean = new Gson().fromJson(body, objectType);
        return baseBean;
    }
}
