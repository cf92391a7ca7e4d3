/*
 * Turns an HTTP response body into a BaseBean<ReportDetailsBean> with Gson. Concrete subclasses
 * supply the remaining Callback handlers that receive the result.
 */
package com.dalvinia.kaokaoba.app.callback;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalvinia.kaokaoba.app.bean.BaseBean;
import com.dalvinia.kaokaoba.app.bean.ReportDetailsBean;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.Response;

public abstract class ReportDetailsCallback extends Callback {

    @Override
    public Object parseNetworkResponse(Response response, int id) throws IOException {
        return parseReportDetails(response,id);
    }

    public BaseBean<ReportDetailsBean> parseReportDetails(Response response, int id) throws IOException {
        // string() reads the whole body into memory and consumes it, so the same response cannot
        // be parsed a second time.
        String string = response.body().string();
        Type type = new TypeToken<BaseBean<ReportDetailsBean>>() {
        }.getType();
        BaseBean<ReportDetailsBean> baseBean = new Gson().fromJson(string, type);
        return baseBean;
    }
}
