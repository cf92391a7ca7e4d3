/*
 * Deserializes a response into a BaseBean wrapping one TestResultsBean; the library's parse hook
 * hands the Response to parseTestResults, which reads the body and runs Gson.
 */
package com.dalvinia.kaokaoba.app.callback;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalvinia.kaokaoba.app.bean.BaseBean;
import com.dalvinia.kaokaoba.app.bean.TestResultsBean;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.Response;

public abstract class TestResultsCallback extends Callback<BaseBean<TestResultsBean>> {
    @Override
    public BaseBean<TestResultsBean> parseNetworkResponse(Response response, int id) throws IOException {
        return parseTestResults(response, id);
    }

    public BaseBean<TestResultsBean> parseTestResults(Response response, int id) throws IOException {
        String body = response.body().string();
        // Without the anonymous subclass, erasure would hide TestResultsBean and Gson could not
        // type the payload.
        Type objectType = new TypeToken<BaseBean<TestResultsBean>>() {
        }.getType();
        BaseBean<TestResultsBean> baseBean = new Gson().fromJson(body, objectType);
        return baseBean;
    }
}
