/*
 * Deserializes a response body into a BaseBean holding an ArrayList of CouponBean;
 * parseNetworkResponse forwards to parseCouponList, and subclasses supply the rest of the
 * callback.
 */
package com.dalvinia.kaokaoba.app.callback;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalvinia.kaokaoba.app.bean.BaseBean;
import com.dalvinia.kaokaoba.app.bean.CouponBean;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;

import okhttp3.Response;

public abstract class CouponListCallback extends Callback<BaseBean<ArrayList<CouponBean>>> {
    @Override
    public BaseBean<ArrayList<CouponBean>> parseNetworkResponse(Response response, int id) throws IOException {
        return parseCouponList(response, id);
    }

    public BaseBean<ArrayList<CouponBean>> parseCouponList(Response response, int id) throws IOException {
        String body = response.body().string();
        // The anonymous subclass is what keeps ArrayList<CouponBean> through erasure, so Gson
        // knows both the collection and its element type.
        Type objectType = new TypeToken<BaseBean<ArrayList<CouponBean>>>() {
        }.getType();
        BaseBean<ArrayList<CouponBean>> baseBean = new Gson().fromJson(body, objectType);
        return baseBean;
    }
}
