/*
 * Reads the response body and maps it with Gson to a BaseBean holding a List<SubjectBean>.
 * Subclasses supply the remaining Callback handlers.
 */
package com.dalvinia.kaokaoba.app.callback;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalvinia.kaokaoba.app.bean.BaseBean;
import com.dalvinia.kaokaoba.app.bean.SubjectBean;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;

import okhttp3.Response;

public abstract class SubjectsCallback extends Callback {

    @Override
    public Object parseNetworkResponse(Response response, int id) throws IOException {
        return parseSubjects(response,id);
    }
    public BaseBean<List<SubjectBean>> parseSubjects(Response response, int id) throws IOException {
        // The body string is read once here. Any JSON key without a matching field is ignored, and
        // any field without a key keeps its null or default value.
        String string = response.body().string();
        Type type = new TypeToken<BaseBean<List<SubjectBean>>>() {
        }.getType();
        BaseBean<List<SubjectBean>> baseBean = new Gson().fromJson(string, type);
        return baseBean;
    }
}
