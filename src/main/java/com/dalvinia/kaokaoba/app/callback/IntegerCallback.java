/*
 * Parses a response body with Gson straight into an IntegerBean, not a BaseBean wrapper, with the
 * library hook forwarding to parseInteger.
 */
package com.dalvinia.kaokaoba.app.callback;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalvinia.kaokaoba.app.bean.IntegerBean;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.Response;

public abstract class IntegerCallback extends Callback<IntegerBean> {
    @Override
    public IntegerBean parseNetworkResponse(Response response, int id) throws IOException {
        return parseInteger(response, id);
    }

    public IntegerBean parseInteger(Response response, int id) throws IOException {
        String body = response.body().string();
        // IntegerBean takes no type argument here, so this token resolves to the same type as
        // IntegerBean.class.
        Type objectType = new TypeToken<IntegerBean>() {
        }.getType();
        IntegerBean baseBean = new Gson().fromJson(body, objectType);
        return baseBean;
    }
}
