/*
 * Reads a response body and deserializes it with Gson into a BaseBean, returned under the
 * BaseBean<BaseBean> type; the library hook forwards to parseUntypedBase.
 */
package com.dalvinia.kaokaoba.app.callback;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalvinia.kaokaoba.app.bean.BaseBean;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.Response;

public abstract class UntypedBaseCallback extends Callback<BaseBean<BaseBean>> {
    @Override
    public BaseBean<BaseBean> parseNetworkResponse(Response response, int id) throws IOException {
        return parseUntypedBase(response, id);
    }

    public BaseBean<BaseBean> parseUntypedBase(Response response, int id) throws IOException {
        String body = response.body().string();
        // The token names the raw BaseBean, so Gson gets no type argument for the nested payload
        // and reads it without a target type.
        Type objectType = new TypeToken<BaseBean>() {
        }.getType();
        BaseBean<BaseBean> baseBean = new Gson().fromJson(body, objectType);
        return baseBean;
    }
}
