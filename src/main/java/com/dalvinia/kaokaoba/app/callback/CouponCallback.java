/*
 * Converts a response into a BaseBean carrying one CouponBean, the library's parse hook forwarding
 * to parseCoupon for the body read and the Gson step.
 */
package com.dalvinia.kaokaoba.app.callback;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalvinia.kaokaoba.app.bean.BaseBean;
import com.dalvinia.kaokaoba.app.bean.CouponBean;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.Response;

public abstract class CouponCallback extends Callback<BaseBean<CouponBean>> {
    @Override
    public BaseBean<CouponBean> parseNetworkResponse(Response response, int id) throws IOException {
        return parseCoupon(response, id);
    }

    public BaseBean<CouponBean> parseCoupon(Response response, int id) throws IOException {
        String body = response.body().string();
        // A fresh TypeToken and Gson instance are made on every call; nothing is cached between
        // responses.
        Type objectType = new TypeToken<BaseBean<CouponBean>>() {
        }.getType();
        BaseBean<CouponBean> baseBean = new Gson().fromJson(body, objectType);
        return baseBean;
    }
}
